/*
 * Tree node built on TaskTree with itself as node type; it can wrap an FBTree, a PanAdapterFile or
 * a DownLoadTask, optionally under a parent. Like FBTree it has no cover of its own, may use its
 * parent's cover and returns no opening status message.
 */
package com.sohu.pan.tree;

import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.download.DownLoadTask;
import com.sohu.pan.util.ZLImage;

public class RefreshTaskTree extends TaskTree<RefreshTaskTree> {

    public  RefreshTaskTree(FBTree tree) {
        super(tree);
    }

    public RefreshTaskTree(PanAdapterFile panAdapterFile){
        super(panAdapterFile);
    }

    public RefreshTaskTree(RefreshTaskTree parent, FBTree sunNode) {
        super(parent, sunNode);
    }
    public RefreshTaskTree(RefreshTaskTree parent, DownLoadTask downLoadTask) {
        super(parent, downLoadTask);
    }

    public RefreshTaskTree(DownLoadTask downLoadTask) {
        super(downLoadTask);
    }

    public int indexOf(RefreshTaskTree tree) {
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
