/*
 * Keeps a download queue as a tree of self-typed nodes, each holding one file's id, type,
 * directory, byte totals, progress ratio and a state code, plus counters for tasks needed, started
 * and finished. Nodes link upward through Parent, and most mutators walk that chain from a node to
 * the root, so a change in one file is added into every enclosing folder. A node's total size must
 * be set before its downloaded size, since the ratio divides by the total. Traversal goes downward
 * through mySubTrees in preorder, and rootRoadTree holds the node and, after setRoadTree, its
 * ancestors.
 */
package com.sohu.pan.tree;

import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.download.DownLoadTask;
import com.sohu.pan.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件描述：下载队列管理类
 */

public abstract class TaskTree<T extends TaskTree<T>> implements Iterable<T> {
    /**
     * Count of tasks to download under this node; the walkers below raise or lower it on the node
     * and every ancestor, and completion is judged by comparing it with hasDown.
     */
    private int mySize = 0;
    public T Parent;
    private int target = 0;
    public final int Level;
    private int hasDown = 0;    //已下载 任务
    private int startNum = 0;   //开始下载任务数
    /**
     * The constructors seed this list with the node itself; setRoadTree appends the node and each
     * ancestor, nearest first.
     */
    private volatile List<T> rootRoadTree;
    private volatile List<T> mySubTrees;   //存储子树
    private final String fileId;   // 描述该子树的参数   文件id
    private Long downLoadfileSize; // 单个任务总大小
    private final String fileType;
    private final String parentDir;
    /**
     * Ratio of hasDownloadFileSize to downLoadfileSize, recomputed whenever the downloaded size
     * changes; a zero total gives NaN or infinity from double division.
     */
    private Double downloadLine;   //下载百分比
    /**
     * Starts at 0 when the source gives none; setStartDownload writes 1, and completion writes 3.
     */
    private int downloading; //下载状态
    private Long hasDownloadFileSize; //单个任务已经下载的大小

    protected TaskTree(PanAdapterFile panAdapterFile) {  //建立一个单独的树根
        super();
        this.fileId = panAdapterFile.getFileId();
        // Long.parseLong throws NumberFormatException when the size text is null or not a whole
        // number.
        this.downLoadfileSize = Long.parseLong(panAdapterFile.getFileSize());
        this.fileType = panAdapterFile.getFileType();
        this.parentDir = panAdapterFile.getParentDir();
        if (panAdapterFile.getDownloading() == null) {
            this.downloading = 0;
        } else {
            this.downloading = panAdapterFile.getDownloading();
        }
        this.hasDownloadFileSize = panAdapterFile.getRange();
        if (hasDownloadFileSize == null) {
            this.hasDownloadFileSize = 0L;
        }
        // Example: a range of 250 on a 1000-byte file gives 0.25.
        this.downloadLine = (double) this.hasDownloadFileSize / downLoadfileSize;
        Level = 0;
        Parent = null;
    }

    protected TaskTree(T parent, DownLoadTask downLoadTask) { //建立rootRoadTree
        super();
        this.fileId = downLoadTask.getFileId();
        // The total is what remains plus what was already fetched, e.g. 750 + 250 = 1000; it must
        // be set before setHasDownloadFileSize, whose ratio unboxes the total and would throw
        // NullPointerException on a null.
        this.setDownLoadfileSize(downLoadTask.getDownloadLength() + downLoadTask.getRange());
        this.fileType = downLoadTask.getFileType();
        this.parentDir = downLoadTask.getParentDir();
        this.setHasDownloadFileSize(downLoadTask.getRange());
        // Only the upward link is set; the new node is not put into the parent's mySubTrees.
        Parent = parent;
        if (parent != null) {
            Level = parent.Level + 1;
        } else {
            Level = 0;
        }
        addrootRoadTree((T) this);
    }

    protected TaskTree(T parent, FBTree sunNode) {   //建立rootRoadTree
        super();
        this.fileId = sunNode.getFileId();
        this.setDownLoadfileSize(Long.parseLong(sunNode.getFileSize()));
        this.fileType = sunNode.getFileType();
        this.parentDir = sunNode.getParentDir();
        // Starts with nothing downloaded, so the ratio is 0 for any positive size.
        this.setHasDownloadFileSize(0L);
        Parent = parent;
        if (parent != null) {
            Level = parent.Level + 1;
        } else {
            Level = 0;
        }
        addrootRoadTree((T) this);
    }

    protected TaskTree(DownLoadTask downLoadTask) {
        this(null, downLoadTask);
    }

    public synchronized void addFather(T node) {
        Parent = (T) node;
    }

    public synchronized void addStartNum() {  //添加成功之后 开始下载任务
        // Walks from this node to the root, adding one started task at each level.
        TaskTree<?> parent = this;
        while (parent != null) {
            parent.setStartNum(parent.getStartNum() + 1);
            parent = parent.Parent;
        }
    }

    public synchronized void endDownload() { //结束下载任务
        // Marks this node done, then counts one finished task at it and at every ancestor; a level
        // whose finished count reaches its needed count is marked 3 too, e.g. a folder at hasDown
        // 2 of mySize 3 flips to 3 when its third task ends.
        this.downloading = 3;
        TaskTree<?> parent = this;
        while (parent != null) {
            // Each ancestor is locked while its count is read and changed, since walks started
            // from other nodes can reach the same ancestors.
            synchronized (parent) {
                parent.setHasDown(parent.getHasDown() + 1);
                if (parent.getHasDown() == parent.getMySize()) {
                    parent.setDownloading(3);
                }
            }
            Log.i("hasDownload", parent.getFileId() +
                    "  hasDown" + parent.getHasDown() +
                    "  mySize " + parent.getMySize() + " startDown" + parent.getStartNum());
            parent = parent.Parent;
        }
    }

    public synchronized void cancelDownlod() { // 取消下载的数目
        // Starts at the parent, so the cancelled node's own counts stay as they were.
        TaskTree<?> parent = this.Parent;
        while (parent != null) {
            synchronized (parent) {
                parent.mySize = parent.mySize - 1;

                // After the needed count drops, a folder may already have all its remaining tasks
                // done, e.g. mySize 3 and hasDown 2 becomes 2 of 2 and is marked 3.
                if (parent.getHasDown() == parent.getMySize()) {
                    parent.setDownloading(3);
                }
            }
            Log.i("hasDownload", parent.getFileId() +
                    "  hasDown" + parent.getHasDown() +
                    "  mySize " + parent.getMySize() + " startDown" + parent.getStartNum());
            parent = parent.Parent;
        }
    }


    public synchronized void setNeedDown() {  //需要下载的数目,包含rot
        // The loop begins at this node, so after the reset it also gains one and ends at 2, while
        // each ancestor gains one.
        this.mySize = 1;
        TaskTree<?> parent = this;
        while (parent != null) {
            parent.setMySize(parent.getMySize() + 1);
            Log.i("setNeedDown", parent.getFileId() +
                    "  mySize " + parent.getMySize());

            parent = parent.Parent;
        }

    }

    protected TaskTree(FBTree parentNode) {
        this(null, parentNode);
    }

    public final int getSize() {
        return mySize;
    }

    public final boolean hasChildren() {
        return mySubTrees != null && !mySubTrees.isEmpty();
    }

    /**
     * Adds this node's total and downloaded bytes into every ancestor up to the root, and
     * recomputes each ratio. Example: a parent at 1000/4000 that receives 250/1000 becomes
     * 1250/5000, which is 0.25.
     */
    public synchronized void adddownLoadFileSize() {  //总的下载文件大小
        // The sizes are captured once so every ancestor receives the same amounts; the loop starts
        // at the parent, leaving this node's own figures unchanged.
        final Long addFileSize = downLoadfileSize;
        final Long addHasDownload = hasDownloadFileSize;
        TaskTree parent = this.Parent;
        while (parent != null) {
            synchronized (parent) {
                parent.downLoadfileSize = addFileSize + parent.downLoadfileSize;
                parent.hasDownloadFileSize = addHasDownload + parent.hasDownloadFileSize;
                parent.setDownloadLine((double) parent.hasDownloadFileSize / parent.downLoadfileSize);
            }
            parent = parent.Parent;
        }
    }

    public synchronized void changeDownloadState(Integer downloading) {   //改变当前下载状态
        // The Integer argument is unboxed, so a null throws NullPointerException.
        this.downloading = downloading;
    }

    public synchronized void setStartDownload() {   //正在下载
        // Also raises the needed count by one on this node and every ancestor, as addFiles does,
        // but startNum is left untouched.
        this.downloading = 1;
        TaskTree parent = this;
        while (parent != null) {
            parent.mySize = parent.mySize + 1;
            parent = parent.Parent;
        }
    }


    public synchronized void adddownLoadSize(Integer range) {   //更新下载的文件大小
        TaskTree parent = this;
        while (parent != null) {
            // A null range counts as zero bytes.
            if (range == null) {
                range = 0;
            }
            synchronized (parent) {
                // Example: a node at 250/1000 given range 250 becomes 500/1000 (0.5), and its
                // parent at 1250/5000 becomes 1500/5000 (0.3).
                parent.hasDownloadFileSize = parent.hasDownloadFileSize + range;
                parent.setDownloadLine((double) parent.hasDownloadFileSize / parent.downLoadfileSize);
            }
            parent = parent.Parent;
        }
    }

    public synchronized void addFiles() {   //增加任务数
        TaskTree parent = this;
        while (parent != null) {
            parent.mySize = parent.mySize + 1;
            parent = parent.Parent;
        }
    }

    public synchronized void subFiles() {  //减少任务数
        TaskTree parent = this;
        while (parent != null) {
            parent.mySize = parent.mySize - 1;
            parent = parent.Parent;
        }
    }

    public synchronized void subdownLoadFile() {  //总的下载文件大小
        // Captured before the loop because the first pass starts at this node and zeroes its own
        // figures; ancestors still lose the original amounts, e.g. a folder at 5000 removing a
        // 1000-byte child drops to 4000.
        final Long subFileSize = downLoadfileSize;
        final Long subHasDownload = hasDownloadFileSize;
        TaskTree parent = this;
        while (parent != null) {
            parent.downLoadfileSize = parent.downLoadfileSize - subFileSize;
            parent.hasDownloadFileSize = parent.hasDownloadFileSize - subHasDownload;
            parent = parent.Parent;
        }
    }

    public List<T> subTrees() {
        List<T> res;
        // Returns a fresh copy taken under the list's lock, or a new empty list, so callers can
        // change the result without touching the tree.
        if (mySubTrees == null) {
            res = new ArrayList<T>();
        } else {
            synchronized (mySubTrees) {
                res = new ArrayList<T>(mySubTrees);
            }
        }
        return res;
    }

    public List<T> getRoadTree() {
        List<T> res;
        // Same copy rule as subTrees, applied to the road list.
        if (rootRoadTree == null) {
            res = new ArrayList<T>();
        } else {
            synchronized (rootRoadTree) {
                res = new ArrayList<T>(rootRoadTree);
            }
        }
        return res;
    }

    public void setRoadTree() {
        // Each call appends the whole chain again, so repeated calls leave duplicates in the list.
        if (rootRoadTree == null) {
            rootRoadTree = Collections.synchronizedList(new ArrayList<T>());
            rootRoadTree = new ArrayList<T>(rootRoadTree);
        }
        TaskTree parent = this;
        while (parent != null) {
            rootRoadTree.add((T) parent);
            parent = parent.Parent;
        }
    }

    public synchronized void addrootRoadTree(T subtree) {
        if (rootRoadTree == null) {
            rootRoadTree = Collections.synchronizedList(new ArrayList<T>());
            rootRoadTree = new ArrayList<T>(rootRoadTree);
        }
        synchronized (rootRoadTree) {
            rootRoadTree.add((T) subtree);
        }
    }


    public void removeSelf() {
        // The node's whole count is captured before unlinking, and every ancestor loses it; a node
        // without a parent is left untouched.
        final int subTreeSize = getSize();
        final TaskTree parent = Parent;
        if (parent != null) {
            parent.mySubTrees.remove(this);
            TaskTree p = parent;
            while (p != null) {
                p.mySize -= subTreeSize;
                p = p.Parent;
            }
        }
    }

    public final void clear() {
        // Everything beyond the node itself is taken off the ancestors' counts, e.g. mySize 5
        // makes every ancestor lose 4 while this node returns to 1.
        int size = mySize - 1;
        if (mySubTrees != null) {
            mySubTrees.clear();
        }
        mySize = 1;
        if (size > 0) {
            TaskTree parent = Parent;
            while (parent != null) {
                parent.mySize -= size;
                parent = parent.Parent;
            }
        }
    }

    @Override
    public final TreeIterator iterator() {
        // Preorder from this node with no depth limit.
        return new TreeIterator(Integer.MAX_VALUE);
    }

    public final Iterable<T> allSubTrees(final int maxLevel) {
        // maxLevel is compared with each node's absolute Level from the root, so passing this
        // node's own Level yields only this node.
        return new Iterable<T>() {
            @Override
            public TreeIterator iterator() {
                return new TreeIterator(maxLevel);
            }
        };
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

    public synchronized T getParent() {
        return Parent;
    }

    public synchronized int getLevel() {
        return Level;
    }

    public String getFileId() {
        return fileId;
    }


    public String getFileType() {
        return fileType;
    }


    public String getParentDir() {
        return parentDir;
    }

    public synchronized Long getHasDownloadFileSize() {
        return hasDownloadFileSize;
    }

    public synchronized void setHasDownloadFileSize(Long hasDownloadFileSize) {
        this.hasDownloadFileSize = hasDownloadFileSize;

        // Recomputes the ratio from the current total, so the total must already be set.
        this.setDownloadLine((double) this.hasDownloadFileSize / downLoadfileSize);
    }

    public synchronized Long getDownLoadfileSize() {
        return downLoadfileSize;
    }

    public synchronized void setDownLoadfileSize(Long downLoadfileSize) {
        this.downLoadfileSize = downLoadfileSize;
    }

    public synchronized int getDownloading() {
        return downloading;
    }

    public synchronized void setDownloading(int downloading) {
        this.downloading = downloading;
    }

    public synchronized Double getDownloadLine() {
        return downloadLine;
    }

    public synchronized void setDownloadLine(Double downloadLine) {
        this.downloadLine = downloadLine;
    }

    public synchronized int getStartNum() {   //已开始下载的任务数
        return startNum;
    }

    public synchronized void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public synchronized int getHasDown() {  //已经下载好的子文件
        return hasDown;
    }

    public synchronized void setHasDown(int hasDown) {
        this.hasDown = hasDown;
        // Reaching the needed count marks the node 3, but only when that count is positive, so a
        // node with no tasks is not marked done by a zero.
        if (this.hasDown == mySize && mySize > 0) {
            this.downloading = 3;
        }
    }


    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }


    private class TreeIterator implements Iterator<T> {

        /**
         * Starts at the node the iterator was made from; myIndexStack holds the child index taken
         * at each depth below it.
         */
        private T myCurrentElement = (T) TaskTree.this;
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
            T current = myCurrentElement;
            // Descends into the first child when there is one and the depth limit allows.
            if (current.hasChildren() && current.Level < myMaxLevel) {
                myCurrentElement = ((TaskTree<T>) current).mySubTrees.get(0);
                myIndexStack.add(0);
            } else {
                TaskTree<T> parent = current;
                // Otherwise climbs, moving to the next sibling at the nearest level that has one;
                // the climb stops once the stack is empty, so traversal never leaves the starting
                // node's subtree.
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
                // With nothing left, hasNext turns false; calling next again then throws
                // NullPointerException on the null current element.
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

    @Override
    public String toString() {
        return "TaskTree [mySize=" + mySize + ", Parent=" + Parent + ", target=" + target + ", Level=" + Level
                + ", hasDown=" + hasDown + ", startNum=" + startNum + ", rootRoadTree=" + rootRoadTree
                + ", mySubTrees=" + mySubTrees + ", fileId=" + fileId + ", downLoadfileSize=" + downLoadfileSize
                + ", fileType=" + fileType + ", parentDir=" + parentDir + ", downloadLine=" + downloadLine
                + ", downloading=" + downloading + ", hasDownloadFileSize=" + hasDownloadFileSize + "]";
    }


}
