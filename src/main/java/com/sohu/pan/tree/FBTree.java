/*
 * Tree node over a PanAdapterFile, built on ZLTree with itself as node type. The constructors only
 * forward to ZLTree, and the overrides give no cover image of its own, allow the parent's cover
 * and return no opening status message.
 */
package com.sohu.pan.tree;

import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.util.ZLImage;

public class FBTree extends ZLTree<FBTree> {

    public FBTree(PanAdapterFile panAdapterFile) {
        super(panAdapterFile);
    }

    public FBTree(FBTree parent, PanAdapterFile panAdapterFile) {
        super(parent, panAdapterFile);
    }

    public FBTree(FBTree parent, FBTree sun) {
        super(parent, sun);
    }

    public FBTree(FBTree parent, int position, final PanAdapterFile panAdapterFile) {
        super(parent, position, panAdapterFile);
    }


    public int indexOf(FBTree tree) {
        return subTrees().indexOf(tree);
    }

    protected ZLImage createCover() {
        return null;
    }

    protected boolean canUseParentCover() {
        return true;
    }

    public String getOpeningStatusMessage() {
        return null;
    }

}
