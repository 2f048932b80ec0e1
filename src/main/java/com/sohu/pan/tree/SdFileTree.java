/*
 * Models a local directory listing as a tree of nodes keyed by path. A node is built from a File,
 * and setChild or setRootTree attach its entries as children sorted directories first, then by
 * name ignoring case, each child pointing back through Parent. Later calls read, count, re-path or
 * remove children. subTrees and the index remove lock the child list itself, and the list
 * reference is volatile because setters can swap it.
 */
package com.sohu.pan.tree;

import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class SdFileTree {
    /**
     * Only directories get a type here; plain files keep a null fileType until setFileType is
     * called, and getFolderNum counts that as not a directory.
     */
    public SdFileTree(File file) {
        fileId = file.getPath();
        name = file.getName();
        parentDir = file.getParent();
        if (file.isDirectory()) {
            fileType = PanFileTpye.DIRECTORY.toString();
        }
    }


    private String fileId;// 文件路径

    private String name;// 文件名

    private String fileType;// 类型

    private Integer typePngAddress;// 图片tpye

    public SdFileTree Parent;

    private String parentDir; //父路径名

    public void setTypePngAddress(Integer typePngAddress) {
        this.typePngAddress = typePngAddress;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Asks the file system on every call, so the sort order follows the disk, not fileType.
     */
    private boolean isDirectory() {
        File thisFile = new File(fileId);
        return thisFile.isDirectory();
    }

    private volatile List<SdFileTree> mySubTrees;

    /**
     * Wraps each entry, sorts them through a TreeSet and appends them to any existing children; a
     * null or empty array changes nothing. Entries the comparator ranks equal, such as two files
     * whose names differ only in case, keep just the first. Always returns true.
     */
    public Boolean setChild(File[] array) {
        if (array == null || array.length < 1) {

        } else {
            TreeSet<SdFileTree> tree = new TreeSet<SdFileTree>(ourFileComparator);
            for (int i = 0; i < array.length; i++) {
                File tree2 = array[i];
                Log.i("tree name", tree2.getName());
                SdFileTree ftbtree1 = new SdFileTree(tree2);
                if (ftbtree1 != null) {
                    tree.add(ftbtree1);
                }
            }
            if (mySubTrees == null) {
                mySubTrees = new LinkedList<SdFileTree>();
            }
            for (SdFileTree subtree : tree) {
                mySubTrees.add(subtree);
                subtree.Parent = this;
            }
        }
        return true;
    }

    /**
     * Does the same as setChild, logging each path instead of the name.
     */
    public Boolean setRootTree(File[] array) {
        if (array == null || array.length < 1) {

        } else {
            TreeSet<SdFileTree> tree = new TreeSet<SdFileTree>(ourFileComparator);
            Log.i("Constant.notOpenPath", Constant.notOpenPath);
            for (int i = 0; i < array.length; i++) {
                File tree2 = array[i];
                Log.i("tree.getPath()", tree2.getPath());
                SdFileTree ftbtree1 = new SdFileTree(tree2);
                if (ftbtree1 != null) {
                    tree.add(ftbtree1);
                }
            }
            if (mySubTrees == null) {
                mySubTrees = new LinkedList<SdFileTree>();
            }
            for (SdFileTree subtree : tree) {
                mySubTrees.add(subtree);
                subtree.Parent = this;
            }
        }
        return true;
    }

    /**
     * Stores a copy of the given list, or an empty list for null, replacing the current children
     * without setting their Parent.
     */
    public void setSubtree(List<SdFileTree> subtree) {
        if (subtree == null) {
            mySubTrees = Collections.emptyList();
        } else {
            mySubTrees = new ArrayList<SdFileTree>(subtree);
        }
    }

    public final boolean hasChildren() {
        return mySubTrees != null && !mySubTrees.isEmpty();
    }

    // 子文件夹个数
    public int getFolderNum() {
        // Counts leading entries typed DIRECTORY and stops at the first other one, relying on the
        // directories-first order; for children [dirA, dirB, a.txt, dirC] it returns 2.
        int folder_num = 0;
        if (mySubTrees == null) {

        } else {
            for (int i = 0; i < mySubTrees.size(); i++) {
                SdFileTree c = mySubTrees.get(i);
                String type = c.getFileType();
                if (PanFileTpye.DIRECTORY.toString().equals(type)) {
                    folder_num++;
                } else {
                    break;
                }
            }
        }
        return folder_num;
    }

    /**
     * Returns a copy taken under the list lock, so callers can iterate while children change; an
     * empty list when none were set.
     */
    public List<SdFileTree> subTrees() {
        List<SdFileTree> o;
        if (mySubTrees == null) {
            o = Collections.emptyList();
            return o;
        } else {
            synchronized (mySubTrees) {
                o = new ArrayList<SdFileTree>(mySubTrees);
            }
            return o;
        }
    }

    // 刷新子树根的fatherId
    public boolean renewFatherId(String fatherId) {
        // Points each direct child's parentDir at the new path and makes that path this node's
        // fileId; deeper descendants and the children's own fileIds are left as they are. Returns
        // false, changing nothing, when no list exists.
        if (mySubTrees == null) {
            return false;
        } else {
            synchronized (mySubTrees) {
                for (int i = 0; i < mySubTrees.size(); i++) {
                    SdFileTree tree = mySubTrees.get(i);
                    tree.setParentDir(fatherId);
                }
            }
            this.fileId = fatherId;
            return true;
        }
    }

    /**
     * 根据位置移除文件
     */
    public SdFileTree removeSubtrees(int second) {
        // Removes by position under the list lock; an index outside the list makes List.remove
        // throw IndexOutOfBoundsException.
        SdFileTree o;
        if (mySubTrees == null) {
            o = null;
            return o;
        } else {
            synchronized (mySubTrees) {
                o = mySubTrees.remove(second);
            }

            return o;
        }
    }

    /**
     * Removes the first child whose path equals the given node's and returns it, or null when none
     * matches.
     */
    public SdFileTree removeSubtrees(SdFileTree fbtree) {
        SdFileTree o;
        for (int i = 0; i < mySubTrees.size(); i++) {
            if (fbtree.getFileId().equals(mySubTrees.get(i).getFileId())) {
                o = mySubTrees.remove(i);
                return o;
            }
        }
        return null;
    }

    /**
     * Same as above, but matched against a path string.
     */
    public SdFileTree removeSubtrees(String resultId) {
        SdFileTree o;
        for (int i = 0; i < mySubTrees.size(); i++) {
            if (resultId.equals(mySubTrees.get(i).getFileId())) {
                o = mySubTrees.remove(i);
                return o;
            }
        }
        return null;
    }

    public boolean setFather(SdFileTree father) {
        Parent = father;
        return true;
    }

    public final void clear() {
        if (mySubTrees != null) {
            mySubTrees.clear();
        }
    }

    /**
     * Directories sort before files; within the same kind, names compare ignoring case, so "B" and
     * "a" order as a, B.
     */
    private static final Comparator<SdFileTree> ourFileComparator = new Comparator<SdFileTree>() {
        public int compare(SdFileTree file0, SdFileTree file1) {
            final boolean dir0 = file0.isDirectory();
            final boolean dir1 = file1.isDirectory();

            if (dir0 != dir1) {
                return dir0 ? -1 : 1;
            } else {
                return file0.name.compareToIgnoreCase(file1.name);
            }
        }
    };

    /**
     * Returns the live list, not a copy, so changes made through it affect this node.
     */
    public List<SdFileTree> getMySubTrees() {
        return mySubTrees;
    }

    public void setMySubTrees(List<SdFileTree> mySubTrees) {
        this.mySubTrees = mySubTrees;
    }

    public SdFileTree getParent() {
        return Parent;
    }


    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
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
}
