/*
 * Builds and holds one shared set of folder trees from flat lists of PanAdapterFile records, with
 * treeALL mapping each file id to its FBTree node and a separate map for the collection tree.
 * Every build first indexes all records by id and then links each node under the node named by its
 * parentDir, so the order of the list does not matter. Nodes left without a parent then go under
 * the personal root, under a per-sharer group below the received root, or under the 企业文件库 folder;
 * the 企业共享 folder becomes the company root; any other parentless node is dropped. Most build and
 * delete methods are synchronized on the instance, and the singleton is created lazily and dropped
 * by clearInstance.
 */
package com.sohu.pan.library;

import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NowTab;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class Library extends AbstractLibrary {
    /**
     * Shared instance; stays null until a factory or build method creates it, and clearInstance
     * resets it to null so the next call builds a new one.
     */
    private static Library ourInstance = null;
    /**
     * Index from file id to node for every main-tree node, including the fixed roots and the
     * per-sharer group nodes; null until a build method or setTreeALL supplies it.
     */
    private Map<String, FBTree> treeALL;
    /**
     * Separate id index for the collection tree, rebuilt by setCollectionFileTree and created on
     * first use by getTreeIdownload.
     */
    private Map<String, FBTree> treeIdownload;//存放我的收藏文件
    /**
     * Used as a set: key and value are both the id of a top-level node met in a build's end pass,
     * filled only when data comes from the database, emptied by clearNode and clearInstance.
     */
    private Map<String, String> spNode = new HashMap<>();
    private FBTree myCollectionFileTree;//我的收藏文件树
    /**
     * Set during a build to the node whose name is 企业文件库; records with isShare 3 and no indexed
     * parent are attached under it.
     */
    private FBTree fileLibrary; //企业文件库
    private FBTree myFileTree; //我的文件树
    /**
     * Holds one group node per sharer nick name, each holding the files received from that sharer.
     */
    private FBTree myRecevieFileTree; //收到的文件树
    /**
     * Not a new node but the parsed 企业共享 folder with isShare 1, picked in the end pass of a build.
     */
    private FBTree myCompanyFileTree; //企业共享树

    /**
     * Builds the whole tree through setRootTree only on first creation; when an instance already
     * exists the list is ignored and the existing trees are returned.
     */
    public static Library Instance(List<PanAdapterFile> panFileInfoList) {
        if (ourInstance == null) {
            ourInstance = new Library(panFileInfoList, null);
        }
        return ourInstance;
    }

    /**
     * Creates an instance with no trees, so treeALL stays null until a build method runs.
     */
    public static Library Instance() {
        if (ourInstance == null) {
            ourInstance = new Library();
        }
        return ourInstance;
    }

    /**
     * Called on any instance but acts on the shared one: creates it with the personal and received
     * roots built from the list, or else merges the list into the existing trees via
     * setMyFileTree.
     */
    public Library createMyfile(List<PanAdapterFile> panFileInfoList) {
        if (ourInstance == null) {
            ourInstance = new Library(panFileInfoList, NowTab.ifile);
        } else {
            setMyFileTree(panFileInfoList);
        }
        return ourInstance;
    }

    /**
     * Same pattern as createMyfile but goes through setMyShareTree, which also empties the
     * received root before regrouping.
     */
    public Library crateMyShare(List<PanAdapterFile> panFileInfoList) {
        if (ourInstance == null) {
            ourInstance = new Library(panFileInfoList, NowTab.icompany);
        } else {
            setMyShareTree(panFileInfoList);
        }
        return ourInstance;
    }

    /**
     * Merges records into the existing index, replacing any node with the same id, and links each
     * to its parent when that parent is indexed. Needs treeALL already built; any exception,
     * including one from a null index, is reported through SohupanBiz.showError and yields false.
     */
    public Boolean changeMyCompanyTree(List<PanAdapterFile> panAdapterFileList){
        Boolean b = false;
        try{
            List<FBTree> nodeList = new ArrayList<>();
            for (PanAdapterFile dir : panAdapterFileList) {
                FBTree object = new FBTree(dir);
                if(treeALL.get(object.getFileId())!=null){
                    treeALL.remove(object.getFileId());
                }
                treeALL.put(object.getFileId(), object);
                nodeList.add(object);
            }
            // Linking runs only after every record is indexed, so a child listed before its parent
            // still finds it; e.g. [B with parent A, A with parent P] links B under A and A under
            // P when P is already indexed. Nodes whose parent is not indexed stay in the map but
            // unattached.
            while (nodeList.size() > 0) {
                FBTree node = nodeList.remove(0);
                FBTree fatherNode = treeALL.get(node.getParentDir());
                if (fatherNode != null) {
                    node.Parent = fatherNode;
                    treeALL.get(node.getParentDir()).addSubTree((treeALL.get(node.getFileId())));
                }
            }
            // The caller's list is emptied only when every record was processed without an
            // exception.
            panAdapterFileList.clear();
            b = true;
        }catch (Exception e){
            SohupanBiz.showError(e,"changeMyCompanyTree");
        }
        return b;
    }

    /**
     * Empties the shared maps rather than replacing them, so any map reference handed out earlier
     * by the getters becomes empty too; then drops the root references and the singleton.
     */
    public void clearInstance() {
        if (ourInstance != null) {
            if (treeALL != null)
                treeALL.clear();
            if (treeIdownload != null)
                treeIdownload.clear();
            if (spNode != null)
                spNode.clear();
            myCollectionFileTree = null;
            myCompanyFileTree = null;
            myFileTree = null;
            myRecevieFileTree = null;
            ourInstance = null;
        }
    }

    private Library() {
    }

    /**
     * Dispatches on the tab: null builds every root from scratch, ifile and icompany merge into
     * the personal and received roots; any other tab leaves all trees null.
     */
    private Library(List<PanAdapterFile> panFileInfoList, NowTab nowTab) {
        if (nowTab == null) {
            setRootTree(panFileInfoList);
        } else {
            if (nowTab == NowTab.ifile) {
                setMyFileTree(panFileInfoList);
            } else if (nowTab == NowTab.icompany) {
                setMyShareTree(panFileInfoList);
            }
        }
    }

    /**
     * Rebuilds the collection tree from scratch: records are indexed by id, linked to parents
     * found among themselves, and those without one hang directly under the root. Returns false in
     * every case.
     */
    public synchronized boolean setCollectionFileTree(List<PanAdapterFile> panAdapterFileList) {
        PanAdapterFile obj;
        FBTree object, node, fatherNode;
        boolean result = false;
        List<FBTree> nodeList = new ArrayList<FBTree>();
        List<FBTree> endNodeList = new ArrayList<FBTree>();//最后节点
        treeIdownload = new HashMap<String, FBTree>();
        // Both branches make a new root, so any earlier collection tree is discarded; the clear in
        // the second branch acts on the map just created above.
        if (myCollectionFileTree == null) {
            myCollectionFileTree = new FBTree(new PanAdapterFile("icollect101010101"));
        } else {
            myCollectionFileTree = new FBTree(new PanAdapterFile("icollect101010101"));
            treeIdownload.clear();
        }
        treeIdownload.put(myCollectionFileTree.getFileId(), myCollectionFileTree);

        for (Iterator<PanAdapterFile> iter = panAdapterFileList.iterator(); iter.hasNext(); ) {//遍历所有文件夹
            obj = iter.next();
            object = new FBTree(obj);
            // 加入到map中
            treeIdownload.put(object.getFileId(), object);
            // 添加到链表中
            nodeList.add(object);
        }
        // Linking is order-independent because the whole list was indexed first; only parents
        // within this list count, since the index is new.
        while (nodeList.size() > 0) { //有父传父
            // 移除头部 并返回remove;
            node = nodeList.remove(0);
            // 根据parentDir找出fatherNode;
            fatherNode = treeIdownload.get(node.getParentDir());
            if (fatherNode != null) {
                node.Parent = fatherNode;
                treeIdownload.get(node.getParentDir()).addSubTree(treeIdownload.get(node.getFileId()));
            } else {
                // 父亲节点找不到,说明它是叶子
                endNodeList.add(treeIdownload.get(node.getFileId()));
            }
        }
        //没父传本人
        while (endNodeList.size() > 0) {
            FBTree endLeaf = endNodeList.remove(0);
            // The node is removed and put back under the same id, so the index still points at it
            // after it is attached to the root.
            FBTree sun = treeIdownload.remove(endLeaf.getFileId());
            if (sun != null) {
                sun.Parent = myCollectionFileTree;
                myCollectionFileTree.addSubTree(sun);
                treeIdownload.put(sun.getFileId(), sun);
            }
        }
        return result;
    }

    /**
     * Empties the collection index and replaces the root, but unlike creatIdownload does not put
     * the new root into the index; requires that the index already exists.
     */
    public synchronized void clearCollection() {
        treeIdownload.clear();
        myCollectionFileTree = new FBTree(new PanAdapterFile("icollect101010101"));

    }

    /**
     * Compares and assigns under myStatusLock so two callers cannot both see a change; listeners
     * get StatusChanged only when the mask really changes, e.g. going from 0 to 1 fires once and a
     * second 1 does nothing.
     */
    private void setStatus(int status) {
        synchronized (myStatusLock) {
            if (myStatusMask == status) {
                return;
            }
            myStatusMask = status;
            fireModelChangedEvent(ChangeListener.Code.StatusChanged);
        }
    }

    /**
     * Same dispatch as the private constructor but on this existing instance; a null tab calls
     * setRootTree, which throws away the current index and roots.
     */
    public void doSetData(List<PanAdapterFile> panFileInfoList, NowTab nowTab) {
        if (nowTab == null) {
            setRootTree(panFileInfoList);
        } else {
            if (nowTab == NowTab.ifile) {
                setMyFileTree(panFileInfoList);
            } else if (nowTab == NowTab.icompany) {
                setMyShareTree(panFileInfoList);
            }
        }
    }

    /**
     * Walks the id list from its last entry to its first. For the collection tab the id leaves the
     * collection index and its main-tree node, if any, gets removeStar; for every other tab only
     * the treeALL entry is removed and no parent link is touched here. An empty list does nothing;
     * the result is always true.
     */
    public synchronized boolean deleteMultTree(List<String> filesId, NowTab nowTab) {
        int length = filesId.size();
        if (nowTab == NowTab.icollection) {
            while (--length >= 0) {
                String fileid = filesId.get(length);
                treeIdownload.remove(fileid);
                if (treeALL.get(fileid) != null) {
                    treeALL.get(fileid).removeStar();
                }
            }
        } else {
            while (--length >= 0) {
                String fileid = filesId.get(length);
                treeALL.remove(fileid);
            }
        }
        return true;
    }

    /**
     * Replaces the children of nowTree with nodes built from the list, ignoring each record's
     * parentDir: all become direct children. Each new node also overwrites any index entry with
     * the same id.
     */
    public synchronized boolean creatNextFloor(FBTree nowTree, List<PanAdapterFile> panAdapterFileList) {
        //重新创建树 Tree
        PanAdapterFile obj;
        FBTree object, node;
        boolean result = false;
        nowTree.clear();
        List<FBTree> nodeList = new ArrayList<FBTree>();
        for (Iterator<PanAdapterFile> iter = panAdapterFileList.iterator(); iter.hasNext(); ) {//遍历所有文件夹
            obj = iter.next();
            object = new FBTree(obj);
            // 加入到map中
            treeALL.put(object.getFileId(), object);
            // 添加到链表中
            nodeList.add(object);
        }
        while (nodeList.size() > 0) { //有父传父
            // 移除头部 并返回remove;
            node = nodeList.remove(0);
            node.setFather(nowTree);
            nowTree.addSubTree(node);
        }
        return result;
    }

    /**
     * Same rebuild as creatNextFloor, then makes sure the index holds the refreshed children under
     * nowTree's id.
     */
    public synchronized boolean clearNode(FBTree nowTree, List<PanAdapterFile> panAdapterFileList) {
        //重新创建树 Tree
        PanAdapterFile obj;
        FBTree object, node;
        boolean result = false;
        nowTree.clear();
        List<FBTree> nodeList = new ArrayList<FBTree>();
        for (Iterator<PanAdapterFile> iter = panAdapterFileList.iterator(); iter.hasNext(); ) {//遍历所有文件夹
            obj = iter.next();
            object = new FBTree(obj);
            // 加入到map中
            treeALL.put(object.getFileId(), object);
            // 添加到链表中
            nodeList.add(object);
        }
        while (nodeList.size() > 0) { //有父传父
            // 移除头部 并返回remove;
            node = nodeList.remove(0);
            node.setFather(nowTree);
            nowTree.addSubTree(node);
        }
        // If the index holds a different node object under nowTree's id, that node gets nowTree's
        // new child list, so lookups through the index see the same children.
        if (treeALL.get(nowTree.getFileId()) == null) {
            treeALL.put(nowTree.getFileId(), nowTree);
        }else {
            treeALL.get(nowTree.getFileId()).setSubtree(nowTree.subTrees());
        }
        // The caller's list is emptied here, so it cannot be reused after the call; spNode is
        // reset as well.
        panAdapterFileList.clear();
        nodeList.clear();
        spNode.clear();
        return result;
    }

    /**
     * Merges records into the existing index and regroups top-level nodes. Differs from
     * setMyFileTree in that the received root is emptied first and sharer groups that already
     * exist are attached to it again, once per call.
     */
    public synchronized boolean setMyShareTree(List<PanAdapterFile> panAdapterFileList) {
        PanAdapterFile obj;
        FBTree object, node, fatherNode;
        boolean result = false;
        List<FBTree> nodeList = new ArrayList<FBTree>();
        List<FBTree> endNodeList = new ArrayList<FBTree>();//最后节点
        List<FBTree> shareMenList = new ArrayList<FBTree>();
        if (treeALL == null) {
            treeALL = new HashMap<String, FBTree>();
        }
        // Creates the personal root only when missing, so an existing personal tree keeps its
        // children.
        if (myFileTree == null)
        {
            myFileTree = new FBTree(new PanAdapterFile("ifile100110110", "我的文件"));
            treeALL.put(myFileTree.getFileId(), myFileTree);
        }
        if (myRecevieFileTree == null) {
            myRecevieFileTree = new FBTree(new PanAdapterFile("ireceive101010101"));
            treeALL.put(myRecevieFileTree.getFileId(), myRecevieFileTree);
        } else {
            // The received root is emptied on every later call, so the sharer groups have to be
            // attached again in the end pass.
            myRecevieFileTree.clear();
        }


        for (Iterator<PanAdapterFile> iter = panAdapterFileList.iterator(); iter.hasNext(); ) {//遍历所有文件夹
            obj = iter.next();
            object = new FBTree(obj);
            // 加入到map中
            if (treeALL.get(object.getFileId()) == null) {
                treeALL.put(object.getFileId(), object);
                // 添加到链表中
                nodeList.add(object);
            }
            // The folder check reads the index entry, so when the id was already known the
            // existing node, not the new copy, becomes fileLibrary.
            if (object.getName().equals("企业文件库")) {
                fileLibrary = treeALL.get(object.getFileId());
            }
        }

        while (nodeList.size() > 0) { //有父传父
            // 移除头部 并返回remove;
            node = nodeList.remove(0);
            // 根据parentDir找出fatherNode;
            fatherNode = treeALL.get(node.getParentDir());
            if (fatherNode != null && fatherNode.getFileId() != node.getFileId()) {
                node.setFather(fatherNode);
                fatherNode.addSubTree(node);
            } else {
                // A node with isShare 3 and no usable parent goes under fileLibrary and skips the
                // end pass; fileLibrary must already be set, from this list or an earlier build.
                if ((node.getIsShare() != null) && (node.getIsShare() == 3)) {
                    Log.i("c", node.getName());
                    node.setFather(fileLibrary);
                    fileLibrary.addSubTree(node);
                    continue;
                }
                // 父亲节点找不到,说明它是叶子
                endNodeList.add(treeALL.get(node.getFileId()));
            }
        }
        // Each top-level node lands in one place: the 企业共享 folder with isShare 1 becomes
        // myCompanyFileTree; another isShare 1 node with a sharer nick name goes into that
        // sharer's group; a node whose parentDir is the user's id and has no nick name goes under
        // myFileTree; any other node is removed from the index and attached nowhere.
        while (endNodeList.size() > 0) {
            FBTree endLeaf = endNodeList.remove(0);
            if (endLeaf != null && endLeaf.getName().equals("企业共享") && endLeaf.getIsShare() != null && endLeaf.getIsShare() == 1) {
                myCompanyFileTree = treeALL.get(endLeaf.getFileId());
            } else if (endLeaf != null && endLeaf.getIsShare() != null && endLeaf.getIsShare() == 1 && !StringUtils.isEmpty(endLeaf.getShareNickName())) { //我收到的文件
                FBTree sun = treeALL.remove(endLeaf.getFileId());
                // The group key is the sharer nick name plus a fixed suffix, the same id the group
                // node is created with, so every file from one sharer meets in one group; e.g. two
                // files shared by nick X: the first creates the group, the second finds it in the
                // index.
                if (treeALL.get(sun.getShareNickName() + "companyMan007110") == null) {       //不存在此共享人
                    FBTree shareMan = new FBTree(new PanAdapterFile(sun.getShareNickName() + "companyMan007110", sun.getShareNickName()));
                    shareMan.setIsStar(-10);
                    shareMenList.add(shareMan);
                    sun.setFather(shareMan);
                    // The file's parentDir is rewritten to the group id, so later lookups by
                    // parentDir find the group rather than the sharer's folder.
                    sun.setParentDir(shareMan.getFileId());
                    shareMan.addSubTree(sun);
                    shareMan.setFather(myRecevieFileTree);
                    myRecevieFileTree.addSubTree(shareMan);
                    treeALL.put(shareMan.getFileId(), shareMan);
                    treeALL.put(sun.getFileId(), sun);
                } else {
                    FBTree father = treeALL.get(sun.getShareNickName() + "companyMan007110");
                    // shareMenList holds groups attached during this call; a group left in the
                    // index from an earlier call is attached to the emptied received root only the
                    // first time it is met.
                    if (!shareMenList.contains(father)) {
                        shareMenList.add(father);
                        father.setFather(myRecevieFileTree);
                        myRecevieFileTree.addSubTree(father);
                    }
                    sun.setFather(father);
                    father.addSubTree(sun);
                    treeALL.put(sun.getFileId(), sun);
                }
            } else {
                FBTree sun = treeALL.remove(endLeaf.getFileId());
                if (sun != null && sun.getParentDir().equals(Global.panUser.getUserId())) {
                    // A node with a nick name that reaches here was removed from the index above
                    // and is not put back.
                    if (sun.getShareNickName() != null) {
                    } else {
                        sun.setFather(myFileTree);
                        myFileTree.addSubTree(sun);
                        treeALL.put(sun.getFileId(), sun);
                    }
                }
            }
            // Records each end-pass id, dropped nodes included, only when data was loaded from the
            // database.
            if (Global.getDataFromCatchOrDB == Constant.DB) {
                spNode.put(endLeaf.getFileId(), endLeaf.getFileId());
            }
        }
        return result;
    }

    /**
     * Merges records into the index the same way as setMyShareTree but keeps the received root's
     * current children and reuses an existing sharer group without attaching it again. Any
     * exception is logged under the tag setRootTree and the method returns false.
     */
    public synchronized boolean setMyFileTree(List<PanAdapterFile> panAdapterFileList) {
        try {
            PanAdapterFile obj;
            FBTree object, node, fatherNode;
            boolean result = false;
            List<FBTree> nodeList = new ArrayList<FBTree>();
            List<FBTree> endNodeList = new ArrayList<FBTree>();//最后节点
            if (treeALL == null) {
                treeALL = new HashMap<String, FBTree>();
            }
            if (myFileTree == null)
            {
                myFileTree = new FBTree(new PanAdapterFile("ifile100110110", "我的文件"));
                treeALL.put(myFileTree.getFileId(), myFileTree);
            }
            if (myRecevieFileTree == null) {
                myRecevieFileTree = new FBTree(new PanAdapterFile("ireceive101010101"));
                treeALL.put(myRecevieFileTree.getFileId(), myRecevieFileTree);
            }
            for (Iterator<PanAdapterFile> iter = panAdapterFileList.iterator(); iter.hasNext(); ) {//遍历所有文件夹
                obj = iter.next();
                object = new FBTree(obj);
                // 加入到map中
                if (treeALL.get(object.getFileId()) == null) {
                    treeALL.put(object.getFileId(), object);
                    // 添加到链表中
                    nodeList.add(object);
                }
                if (object.getName().equals("企业文件库")) {
                    fileLibrary = treeALL.get(object.getFileId());
                }
            }

            while (nodeList.size() > 0) { //有父传父
                // 移除头部 并返回remove;
                node = nodeList.remove(0);
                // 根据parentDir找出fatherNode;
                fatherNode = treeALL.get(node.getParentDir());
                if (fatherNode != null && fatherNode.getFileId() != node.getFileId()) {
                    // Only logs when the 公共文档区 folder gets a parent; nothing else depends on it.
                    if (node.getName().equals("公共文档区")) {
                        Log.i("set father ", "gong gong");
                    }
                    node.setFather(fatherNode);
                    fatherNode.addSubTree(node);
                } else {
                    if ((node.getIsShare() != null) && (node.getIsShare() == 3)) {
                        Log.i("name is share 3 ", node.getName());
                        node.setFather(fileLibrary);
                        fileLibrary.addSubTree(node);
                        continue;
                    }
                    if (node.getName().equals("公共文档区")) {
                        Log.i("set leaf ", "gong gong");
                    }
                    // 父亲节点找不到,说明它是叶子
                    endNodeList.add(treeALL.get(node.getFileId()));
                }
            }
            while (endNodeList.size() > 0) {
                FBTree endLeaf = endNodeList.remove(0);
                if (endLeaf != null && endLeaf.getName().equals("企业共享") && endLeaf.getIsShare() != null && endLeaf.getIsShare() == 1) {
                    myCompanyFileTree = treeALL.get(endLeaf.getFileId());
                } else if (endLeaf != null && endLeaf.getIsShare() != null && endLeaf.getIsShare() == 1 && !StringUtils.isEmpty(endLeaf.getShareNickName())) { //我收到的文件
                    FBTree sun = treeALL.remove(endLeaf.getFileId());
                    if (treeALL.get(sun.getShareNickName() + "companyMan007110") == null) {       //不存在此共享人
                        FBTree shareMan = new FBTree(new PanAdapterFile(sun.getShareNickName() + "companyMan007110", sun.getShareNickName()));
                        shareMan.setIsStar(-10);
                        sun.setFather(shareMan);
                        sun.setParentDir(shareMan.getFileId());
                        shareMan.addSubTree(sun);
                        shareMan.setFather(myRecevieFileTree);
                        myRecevieFileTree.addSubTree(shareMan);
                        treeALL.put(shareMan.getFileId(), shareMan);
                        treeALL.put(sun.getFileId(), sun);
                    } else {
                        // The existing group is reused as it is; it is not attached again, since
                        // this method does not empty the received root.
                        FBTree father = treeALL.get(sun.getShareNickName() + "companyMan007110");
                        sun.setFather(father);
                        father.addSubTree(sun);
                        treeALL.put(sun.getFileId(), sun);
                    }
                } else {
                    FBTree sun = treeALL.remove(endLeaf.getFileId());
                    if (sun != null && sun.getParentDir().equals(Global.panUser.getUserId())) {
                        if (sun.getShareNickName() != null) {
                        } else {
                            sun.setFather(myFileTree);
                            myFileTree.addSubTree(sun);
                            treeALL.put(sun.getFileId(), sun);
                        }
                    }
                }
                if (Global.getDataFromCatchOrDB == Constant.DB) {
                    spNode.put(endLeaf.getFileId(), endLeaf.getFileId());
                }
            }
            return result;
        } catch (Exception e) {
            // Exception messages can be null, and then nothing is logged.
            if ((e != null) && (e.getMessage() != null)) {
                Log.i("setRootTree", e.getMessage());
            }
        }
        return false;
    }


    /**
     * Same as deleteMultTree but reads each id from a node; the node list itself is not modified.
     */
    public synchronized boolean deleteMultTreeF(List<FBTree> filesId, NowTab nowTab) {
        int length = filesId.size();
        if (nowTab == NowTab.icollection) {
            while (--length >= 0) {
                String fileid = filesId.get(length).getFileId();
                treeIdownload.remove(fileid);
                if (treeALL.get(fileid) != null) {
                    treeALL.get(fileid).removeStar();
                }
            }

        } else {
            while (--length >= 0) {
                String fileid = filesId.get(length).getFileId();
                treeALL.remove(fileid);
            }
        }
        return true;
    }

    /**
     * Full rebuild: a new index and new personal and received roots replace the old ones, so
     * nothing from earlier builds stays reachable through treeALL; then the same link and end
     * passes as setMyFileTree run.
     */
    private synchronized boolean setRootTree(List<PanAdapterFile> panAdapterFileList) {
        try {
            Log.i("panAdapterFileList  size", panAdapterFileList.size() + "");
            PanAdapterFile obj;
            FBTree object, node, fatherNode;
            boolean result = false;
            List<FBTree> nodeList = new ArrayList<FBTree>();
            List<FBTree> endNodeList = new ArrayList<FBTree>();//最后节点
            treeALL = new HashMap<String, FBTree>();
            myFileTree = new FBTree(new PanAdapterFile("ifile100110110", "我的文件"));
            myRecevieFileTree = new FBTree(new PanAdapterFile("ireceive101010101"));
            treeALL.put(myFileTree.getFileId(), myFileTree);
            treeALL.put(myRecevieFileTree.getFileId(), myRecevieFileTree);
            for (Iterator<PanAdapterFile> iter = panAdapterFileList.iterator(); iter.hasNext(); ) {//遍历所有文件夹
                obj = iter.next();
                object = new FBTree(obj);
                // 加入到map中
                if (treeALL.get(object.getFileId()) == null) {
                    treeALL.put(object.getFileId(), object);

                    // 添加到链表中
                    nodeList.add(object);
                }

                if (object.getName().equals("企业文件库")) {
                    fileLibrary = treeALL.get(object.getFileId());
                }
            }

            while (nodeList.size() > 0) { //有父传父
                // 移除头部 并返回remove;
                node = nodeList.remove(0);
                // 根据parentDir找出fatherNode;
                fatherNode = treeALL.get(node.getParentDir());
                if (fatherNode != null && fatherNode.getFileId() != node.getFileId()) {
                    node.setFather(fatherNode);
                    fatherNode.addSubTree(node);
                } else {
                    if ((node.getIsShare() != null) && (node.getIsShare() == 3)) {
                        Log.i("name is share 3  ", node.getName());
                        node.setFather(fileLibrary);
                        fileLibrary.addSubTree(node);
                        continue;
                    }
                    // 父亲节点找不到,说明它是叶子
                    endNodeList.add(treeALL.get(node.getFileId()));
                }
            }
            while (endNodeList.size() > 0) {
                FBTree endLeaf = endNodeList.remove(0);
                if (endLeaf != null && endLeaf.getName().equals("企业共享") && endLeaf.getIsShare() != null && endLeaf.getIsShare() == 1) {
                    myCompanyFileTree = treeALL.get(endLeaf.getFileId());
                } else if (endLeaf != null && endLeaf.getIsShare() != null && endLeaf.getIsShare() == 1 && !StringUtils.isEmpty(endLeaf.getShareNickName())) { //我收到的文件
                    FBTree sun = treeALL.remove(endLeaf.getFileId());
                    if (treeALL.get(sun.getShareNickName() + "companyMan007110") == null) {       //不存在此共享人
                        FBTree shareMan = new FBTree(new PanAdapterFile(sun.getShareNickName() + "companyMan007110", sun.getShareNickName()));
                        shareMan.setIsStar(-10);
                        sun.setFather(shareMan);
                        sun.setParentDir(shareMan.getFileId());
                        shareMan.setIsStar(-10);
                        shareMan.addSubTree(sun);
                        shareMan.setFather(myRecevieFileTree);
                        myRecevieFileTree.addSubTree(shareMan);
                        treeALL.put(shareMan.getFileId(), shareMan);
                        treeALL.put(sun.getFileId(), sun);
                    } else {
                        FBTree father = treeALL.get(sun.getShareNickName() + "companyMan007110");
                        sun.setFather(father);
                        father.addSubTree(sun);
                        treeALL.put(sun.getFileId(), sun);
                    }
                } else {
                    FBTree sun = treeALL.remove(endLeaf.getFileId());
                    if (sun != null && sun.getParentDir().equals(Global.panUser.getUserId())) {
                        if (sun.getShareNickName() != null) {
                        } else {
                            sun.setFather(myFileTree);
                            myFileTree.addSubTree(sun);
                            treeALL.put(sun.getFileId(), sun);
                        }
                    }
                }
                if (Global.getDataFromCatchOrDB == Constant.DB) {
                    spNode.put(endLeaf.getFileId(), endLeaf.getFileId());
                }
            }
            return result;
        } catch (Exception e) {
            if ((e != null) && (e.getMessage() != null)) {
                Log.i("setRootTree", e.getMessage());
            }
        }
        return false;
    }


    @Override
    public boolean isUpToDate() {
        // Reads the volatile mask without the lock; up to date means no status bits are set.
        return myStatusMask == 0;
    }

    @Override
    public boolean canRemoveFile(PanAdapterFile adapterFile) {
        return false;
    }

    @Override
    public void removeFile(PanAdapterFile adapterFile, int removeMode) {

    }

    @Override
    public boolean isFileInFavorites(PanAdapterFile adapterFile) {
        return false;
    }

    @Override
    public void addFileToFavorites(PanAdapterFile adapterFile) {

    }

    @Override
    public void removeFileFromFavorites(PanAdapterFile adapterFile) {

    }

    @Override
    public List<PanAdapterFile> allFiles() {
        return null;
    }

    @Override
    public List<PanAdapterFile> getUserFiles() {
        return null;
    }

    @Override
    public List<PanAdapterFile> getIReceviedFiles() {
        return null;
    }

    @Override
    public List<PanAdapterFile> getICompanyFiles() {
        return null;
    }

    @Override
    public List<PanAdapterFile> getIFavoritesFiles() {
        return null;
    }

    @Override
    public Boolean removeFiles(List<PanAdapterFile> panadapterFiles) {
        return null;
    }

    @Override
    public Boolean moveFiles(List<PanAdapterFile> panadapterFiles) {
        return null;
    }

    @Override
    public Boolean createFile(PanAdapterFile panadapterFile) {
        return null;
    }

    /**
     * Synchronized like the builders, so it waits for a running build and returns the root that
     * build left.
     */
    public synchronized FBTree getMyFileTree() {
        return myFileTree;
    }

    public FBTree getMyCollectionFileTree() {
        return myCollectionFileTree;
    }

    /**
     * Creates the collection index and its root on first use.
     */
    public Map<String, FBTree> getTreeIdownload() {
        if (treeIdownload == null) {
            creatIdownload();
        }
        return treeIdownload;
    }

    /**
     * Replaces the index with a fresh one holding only the root; an existing root object is
     * reused, but its children are not indexed again.
     */
    public void creatIdownload() {
        treeIdownload = new HashMap<String, FBTree>();
        if (myCollectionFileTree == null)
            myCollectionFileTree = new FBTree(new PanAdapterFile("icollect101010101"));
        treeIdownload.put(myCollectionFileTree.getFileId(), myCollectionFileTree);
    }

    /**
     * Replaces the map reference only; myCollectionFileTree is left as it is, so the caller must
     * keep the two consistent.
     */
    public void setTreeIdownload(Map<String, FBTree> treeIdownload) {
        this.treeIdownload = treeIdownload;
    }

    public FBTree getMyRecevieFileTree() {
        return myRecevieFileTree;
    }

    public FBTree getMyCompanyFileTree() {
        return myCompanyFileTree;
    }

    public Map<String, FBTree> getTreeALL() {
        return treeALL;
    }

    public Map<String, String> getSpNode() {
        return spNode;
    }

    /**
     * Replaces the index reference only; the root fields keep pointing at their current nodes
     * whether or not the new map contains them.
     */
    public void setTreeALL(Map<String, FBTree> treeALL) {
        this.treeALL = treeALL;
    }


    public void setMyCollectionFileTree(FBTree myCollectionFileTree) {
        this.myCollectionFileTree = myCollectionFileTree;
    }

    /**
     * Status bits; changed only through setStatus under myStatusLock and read without it by
     * isUpToDate.
     */
    private volatile int myStatusMask = 0;
    private final Object myStatusLock = new Object();

}
