/*
 * Models a folder listing as a self-typed tree whose nodes carry a file's id, name, size, modify
 * time, type, parent directory, share, star and download flags. Constructors copy these from a
 * PanAdapterFile or from another node and, when given a parent, insert the new node into the
 * parent's child list at a checked position. The child list is a lazily created synchronized list
 * that the insertion helpers keep with folders first, and subTrees hands out copies of it. mySize
 * serves as the subtree count for preorder lookup by number, and TreeIterator walks the same
 * order.
 */
package com.sohu.pan.tree;

import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.db.model.PanAdapterFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ZLTree<T extends ZLTree<T>> implements Iterable<T> {

    /**
     * Counts this node plus everything below it for getTreeByParagraphNumber and removeSelf; it
     * starts at 1, and only setMySize and removeSelf change it.
     */
    private int mySize = 1;

    private String fileId;              //文件id

    private String name;

    private String fileSize;

    private String modifyTime;

    private String fileType;

    private String parentDir;

    private final Integer isShare;

    private Integer typePngAddress;

    private final String shareNickName;

    private Integer isStar;

    private Integer downloading;

    /**
     * Created on first insert; setSubtree may instead store the shared immutable empty list here.
     */
    private volatile List<T> mySubTrees;



    public T Parent;


    public final int Level;

    public Integer getShare() {
        return isShare;
    }
    public Integer getStar() {
        return isStar;
    }
    public void setStar(Integer star) {
        this.isStar = star;
    }

    public void setTypePngAddress(Integer typePngAddress) {
        this.typePngAddress = typePngAddress;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
    public void setParentDir(String parentDir){
        this.parentDir = parentDir;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setDownloading(Integer downloading) {
        this.downloading = downloading;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }


    protected ZLTree(PanAdapterFile panAdapterFile) {
        this(null, panAdapterFile);
    }

    protected ZLTree(T parent, PanAdapterFile panAdapterFile) {
        // A position of -1 asks for the node to be appended after the parent's current children.
        this(parent, -1, panAdapterFile);
    }

    protected ZLTree(T parent, T sun) {
        this(parent, -1, sun);
    }

    protected ZLTree(T parent, int position, PanAdapterFile panAdapterFile) {
        super();
        this.fileId = panAdapterFile.getFileId();
        this.name = panAdapterFile.getName();
        this.fileSize = panAdapterFile.getFileSize();
        this.modifyTime = panAdapterFile.getModifyTime();
        this.fileType = panAdapterFile.getFileType();
        this.parentDir = panAdapterFile.getParentDir();
        this.isShare = panAdapterFile.getIsShare();
        this.typePngAddress = panAdapterFile.getTypePngAddress();
        this.shareNickName = panAdapterFile.getShareNickName();
        this.setIsStar(panAdapterFile.getIsStar());
        this.downloading = panAdapterFile.getDownloading();

        // -1 becomes the end of the parent's list, or 0 for a root.
        if (position == -1) {
            position = parent == null ? 0 : parent.subTrees().size();
        }
        // Valid positions run from 0 to the child count inclusive; the check runs after the
        // metadata is copied but before the node is linked.
        if (parent != null && (position < 0 || position > parent.subTrees().size())) {
            throw new IndexOutOfBoundsException("`position` value equals " + position + " but must be in range [0; " + parent.subTrees().size() + "]");
        }
        Parent = parent;
        if (parent != null) {
            Level = parent.Level + 1;
            // The parent's list is changed by this call, so constructing a child also alters its
            // parent.
            parent.addSubTree((T) this, position);
        } else {
            Level = 0;
        }
    }


    protected ZLTree(T parent, int position, T sun) {
        super();
        this.fileId = sun.getFileId();
        this.name = sun.getName();
        this.fileSize = sun.getFileSize();
        this.modifyTime = sun.getModifyTime();
        this.fileType = sun.getFileType();
        this.parentDir = sun.getParentDir();
        this.isShare = sun.getIsShare();
        this.typePngAddress = sun.getTypePngAddress();
        this.shareNickName = sun.getShareNickName();
        // The copy is a new list holding the same child objects; their Parent fields still point
        // where they did.
        this.mySubTrees = Collections.synchronizedList(new ArrayList<T>((sun).subTrees()));
        this.setIsStar(sun.getIsStar());
        this.downloading = sun.getDownloading();

        if (position == -1) {
            position = parent == null ? 0 : parent.subTrees().size();
        }
        if (parent != null && (position < 0 || position > parent.subTrees().size())) {
            throw new IndexOutOfBoundsException("`position` value equals " + position + " but must be in range [0; " + parent.subTrees().size() + "]");
        }
        Parent = parent;
        if (parent != null) {
            Level = parent.Level + 1;
            parent.addSubTree((T) this, position);
        } else {
            Level = 0;
        }
    }

    public final int getSize() {
        return mySize;
    }

    public void setSubtree(List<T> mySubTrees) {
        if (mySubTrees == null) {
            // A null list is stored as the shared immutable empty list; otherwise the entries are
            // copied into a new synchronized list.
            this.mySubTrees = Collections.emptyList();
        } else {
            this.mySubTrees = Collections.synchronizedList(new ArrayList<T>(mySubTrees));
        }
    }

    public final boolean hasChildren() {
        return mySubTrees != null && !mySubTrees.isEmpty();
    }

    public int getFolderNum() {
        int r = 0;
        if (mySubTrees == null) {
            r = 0;
        } else {
            // Counts only the leading run of folder children and stops at the first other type, so
            // it matches the number of folders only when they come first, as addSunFile keeps
            // them. Example: [dir, dir, file, dir] gives 2.
            for (r = 0; r < mySubTrees.size(); r++) {
                if (mySubTrees.get(r).getFileType() != null && mySubTrees.get(r).getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
                    continue;
                } else {
                    break;
                }
            }
        }
        return r;
    }

    public List<T> subTrees() {

        List<T> res;

        if (mySubTrees == null) {
            // A null list yields the immutable empty list; otherwise a copy taken under the list's
            // lock.
            res = Collections.emptyList();
        } else {
            synchronized (mySubTrees) {
                res = new ArrayList<T>(mySubTrees);
            }
        }

        return res;
    }

    public Integer getSubSize() {


        Integer size;

        if (mySubTrees == null) {
            size = 0;
        } else {
            synchronized (mySubTrees) {
                size = mySubTrees.size();
            }
        }


        return size;
    }


    //更该父文件夹ID
    public boolean renewFatherId(String fatherId) {
        // With no list created nothing changes, not even fileId; an empty list still counts as
        // success and renames the node.
        if (mySubTrees == null) {
            return false;
        } else {

            synchronized (mySubTrees) {
                for (int i = 0; i < mySubTrees.size(); i++) {
                    mySubTrees.get(i).setParentDir(fatherId);
                }
            }

            // The node's own id takes the new value only after every child has been pointed at it.
            this.fileId = fatherId;
            return true;
        }

    }

    public synchronized void removeStar() {
        // Unlike setUnstar, which writes 0, this clears downloading to null.
        this.downloading = null;
        this.isStar = 0;
    }

    //删除子节点
    public T removeSubtrees(int index) {  //删除指定位置的子节点

        T result;
        if (mySubTrees == null) {             //集合为空的
            result = null;
        } else {                              //集合不为空
            synchronized (mySubTrees) {
                // List.remove throws IndexOutOfBoundsException for an index outside the list; null
                // comes back only when no list exists.
                result = mySubTrees.remove(index);
            }
        }
        return result;
    }

    public T removeSubtrees(T fbTree) {  //删除指定的子节点

        T result = null;

        // Matches by fileId and removes the first match only; null when none matches.
        for (int i = 0; i < mySubTrees.size(); i++) {
            if (fbTree.getFileId().equals(mySubTrees.get(i).getFileId())) {
                result = mySubTrees.remove(i);
                break;
            }
        }

        return result;
    }

    public T removeSubtrees(String fileID) {  //删除指定的子节点

        T result = null;

        for (int i = 0; i < mySubTrees.size(); i++) {
            if (fileID.equals(mySubTrees.get(i).getFileId())) {
                result = mySubTrees.remove(i);
                break;
            }
        }

        return result;
    }


    public boolean setFather(FBTree node) { //更改父类
        // Only Parent changes: Level stays as set at construction, the node is not added to the
        // new parent's list, and the result is always true.
        boolean result = false;
        Parent = (T) node;
        result = true;
        return result;
    }


    public final synchronized T getTreeByParagraphNumber(int paragraphNumber) {
        // Numbers nodes in preorder with this node as 0; mySize bounds the range, and out-of-range
        // numbers give null.
        if ((paragraphNumber < 0) || (paragraphNumber >= mySize)) {
            return null;
        }
        if (paragraphNumber == 0) {
            return (T) this;
        }
        paragraphNumber--;

        if (mySubTrees != null) {

            synchronized (mySubTrees) {
                for (T subtree : mySubTrees) {
                    // Skips whole subtrees by their sizes, e.g. with children A (mySize 2) and B
                    // (mySize 1), number 2 becomes 1 and lands on A's first child, while number 3
                    // becomes 2, skips A down to 0 and returns B.
                    if (((ZLTree) subtree).mySize <= paragraphNumber) {
                        paragraphNumber -= ((ZLTree) subtree).mySize;
                    } else {
                        return (T) subtree.getTreeByParagraphNumber(paragraphNumber);
                    }
                }
            }
        }
        // Reached only when the children's sizes add up to less than mySize minus one.
        throw new RuntimeException("That's impossible!!!");
    }

    public synchronized void addSubTree(T subtree, int index) {   //添加指定位置的子文件
        if (mySubTrees == null) {
            mySubTrees = Collections.synchronizedList(new ArrayList<T>());

        }
        synchronized (mySubTrees) {
            final int size = mySubTrees.size();
            // Inserts by shifting: each set returns the old entry, which moves one place right,
            // and the last is appended. Example: [a, b, c] with x at 1 gives [a, x, b, c]; an
            // index at or past the end just appends.
            while (index < size) {
                subtree = mySubTrees.set(index++, subtree);
            }
            mySubTrees.add(subtree);
        }
    }

    public synchronized void addSunFile(T subtree) {   //插入到所有文件夹之后
        if (mySubTrees == null) {
            mySubTrees = Collections.synchronizedList(new ArrayList<T>());

        }
        synchronized (mySubTrees) {
            int size = mySubTrees.size();

            int i = 0;
            // Skips the leading children typed DIRECTORY and inserts there, so a new file goes
            // after the folders and before other files, e.g. [dirA, dirB, f1] becomes [dirA, dirB,
            // new, f1]; each child is cast to FBTree.
            while (i < size && ((FBTree) mySubTrees.get(i)).getFileType() != null
                    && ((FBTree) mySubTrees.get(i)).getFileType().equals("DIRECTORY")) {
                i++;
            }
            mySubTrees.add(i, subtree);
        }

    }

    public synchronized void addSubTree(T subtree) {   //添加到末尾
        if (mySubTrees == null) {
            mySubTrees = Collections.synchronizedList(new ArrayList<T>());
        }
        synchronized (mySubTrees) {
            mySubTrees.add(subtree);
        }
    }


    public void removeSelf() {
        // The node's whole count is captured before unlinking, and every ancestor loses it; a root
        // is left untouched.
        final int counter = getSize();
        final ZLTree parent = Parent;
        if (parent != null) {
            parent.mySubTrees.remove(this);
            ZLTree p = parent;
            while (p != null) {
                p.mySize -= counter;
                p = p.Parent;
            }
        }
    }

    public final void clear() {
        final int counter = mySize - 1;
        // Empties the child list when one exists.
        if (mySubTrees != null) {
            mySubTrees.clear();
        }
    }

    @Override
    public final TreeIterator iterator() {
        return new TreeIterator(Integer.MAX_VALUE);
    }

    public final Iterable<T> allSubTrees(final int maxLevel) {
        return new Iterable<T>() {

            @Override
            public TreeIterator iterator() {
                return new TreeIterator(maxLevel);
            }
        };
    }

    private class TreeIterator implements Iterator<T> {

        /**
         * Starts at the node the iterator was made from; myIndexStack holds the child index taken
         * at each depth below it.
         */
        private T myCurrentElement = (T) ZLTree.this;
        private final LinkedList<Integer> myIndexStack = new LinkedList<Integer>();
        private final int myMaxLevel;

        TreeIterator(int maxLevel) {
            myMaxLevel = maxLevel;
        }

        @Override
        public boolean hasNext() {
            return myCurrentElement != null;
        }

        @Override
        public T next() {
            final T current = myCurrentElement;
            // Descends into the first child when there is one and the node's absolute Level is
            // below the limit.
            if (current.hasChildren() && current.Level < myMaxLevel) {
                myCurrentElement = ((ZLTree<T>) current).mySubTrees.get(0);
                myIndexStack.add(0);
            } else {
                ZLTree<T> parent = current;
                // Otherwise climbs to the nearest level with a next sibling; an empty stack means
                // the starting node's subtree is done, and hasNext then turns false.
                while (!myIndexStack.isEmpty()) {
                    int index = myIndexStack.removeLast() + 1;
                    parent = parent.Parent;
                    synchronized (parent.mySubTrees) {
                        if (parent.mySubTrees.size() > index) {
                            myCurrentElement = parent.mySubTrees.get(index);
                            myIndexStack.add(index);
                            break;
                        }
                    }
                }
                if (myIndexStack.isEmpty()) {
                    myCurrentElement = null;
                }
            }
            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public int getMySize() {
        return mySize;
    }

    public void setMySize(int mySize) {
        this.mySize = mySize;
    }

    public List<T> getMySubTrees() {
        return mySubTrees;
    }

    public void setMySubTrees(List<T> mySubTrees) {
        this.mySubTrees = mySubTrees;
    }

    public T getParent() {
        return Parent;
    }

    public int getLevel() {
        return Level;
    }

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getFileType() {
        return fileType;
    }

    public Integer getTypePngAddress() {
        return typePngAddress;
    }

    public String getParentDir() {
        return parentDir;
    }

    public Integer getIsShare() {
        return isShare;
    }

    public String getShareNickName() {
        return shareNickName;
    }

    public Integer getDownloading() {
        return downloading;
    }

    public Integer getIsStar() {
        return isStar;
    }

    public void setIsStar(Integer isStar) {
        this.isStar = isStar;
    }

    public void setUnstar() {
        this.isStar = 0;
        this.downloading = 0;
    }

}
