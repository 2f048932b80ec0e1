/*
 * Builds and updates the in-memory folder tree in Global.myLibrary from the directory, file and
 * collection DAOs. In cache mode (Constant.CATHC) whole lists are loaded at once; in DB mode
 * (Constant.DB) only the roots are loaded, and each level is read from the database when a node is
 * opened or left. setCreateDataType picks DB mode when the stored item count reaches a ceiling.
 * saveFreshRoad records a path of ids, and doShowNowTree later walks it to choose where a refresh
 * ends. All state is shared through Global fields, and checkDao must have created the DAOs before
 * any query runs.
 */
package com.sohu.pan.api;

import android.content.Context;
import android.os.Message;

import com.sohu.pan.config.ConfigurationFactory;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NowTab;
import com.sohu.pan.db.dao.IdownloadDao;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.library.Library;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DataAdministrator {

	/**
	 * File ids from the node given to saveFreshRoad up to the root, deepest first; doShowNowTree
	 * reads it in that order.
	 */
	private List<String> road = new LinkedList<String>();
	private Context context;
	
	
	public DataAdministrator(Context  ctx){
		this.context = ctx;
	}
	
	/**
	 * Clears the old path before recording, so a null node leaves it empty. For example, node C
	 * under B under A gives [C, B, A].
	 */
	public void saveFreshRoad(FBTree nowNode) {


		road.clear();


		if (nowNode != null) {
			road.add(nowNode.getFileId());
			Log.i("nowNode", nowNode.getName());
			while ((nowNode).getParent() != null) {
				nowNode = nowNode.getParent();
				road.add((nowNode).getFileId());

			}
		}

	}
	
	/**
	 * True means the node can be used as it is: always in cache mode, and in DB mode unless the
	 * node has one of the two special names or its id is in getSpNode. Those special nodes return
	 * false, so doShowNowTree reloads them from the database.
	 */
	public boolean  checkLeverInvalidate(FBTree fbTree){
		boolean ret = false;
		
		if (Global.getDataFromCatchOrDB != Constant.DB
				|| !((fbTree.getName().equals("公共文档区"))||(fbTree.getName().equals("企业文件库"))||Global.myLibrary.getSpNode().get(fbTree.getFileId())!=null)) {
			Log.i("log ", "true");
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Walks the saved path from the deepest id toward the root and ends the refresh at the first
	 * usable node. Each branch returns, so the path is cleared only when no id matched; then, as
	 * with an empty path, the refresh ends with a null id.
	 */
	public void doShowNowTree() {
		int i;
		int size = road.size();
		FBTree NODES = null;

		Map<String, FBTree> treeAll = Global.myLibrary.getTreeALL();
		if (size > 0) {
			for (i = 0; i < size; i++) {
				NODES = treeAll.get(road.get(i));
				if (NODES != null) {
					Log.i("leaf name ", NODES.getName());
					Log.i("leaf id  ", NODES.getFileId());
				}


				// In cache mode every node is already in memory, so any id found in treeAll ends
				// the refresh.
				if (NODES != null
						&& Global.getDataFromCatchOrDB == Constant.CATHC) {
					SohupanBiz.getInstance().doRefreshEnd(context,
							road.get(i));
					return;
				}

				if (NODES != null) {

					if(checkLeverInvalidate(NODES)){
						SohupanBiz.getInstance().doRefreshEnd(context,
								road.get(i));
						return;
					}
				}

				// Reached in DB mode when the id is not in memory or is a special node; it is
				// rebuilt from its stored row, and a missing row moves the loop on to the parent
				// id.
				if (Global.getDataFromCatchOrDB == Constant.DB) {
					PanAdapterFile  node = Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(), road.get(i));


					if(node != null){

						FBTree nowTree = new FBTree(node);

						// A star value of -10 skips loading children, but the refresh still ends
						// at this node.
						if(nowTree.getIsStar() != -10){
							List<PanAdapterFile> dataList = new ArrayList<PanAdapterFile>();
							// The node with this name gets its children from the library queries,
							// and any other node gets them from the parent-id queries.
							if(nowTree.getName().equals("企业文件库")){
								Global.panDirectoryDao.getDirListLibrary(Global.panUser.getUserId(), dataList, nowTree.getFileId());
								Global.panFileDao.getFileListLibrary(Global.panUser.getUserId(), dataList, nowTree.getFileId());
								Global.myLibrary.clearNode(nowTree, dataList);
							}


							else{
								Global.panDirectoryDao.getDirListByParent(Global.panUser.getUserId(), dataList, nowTree.getFileId());
								Global.panFileDao.getFileListByParentId(Global.panUser.getUserId(), dataList, nowTree.getFileId());
								Global.myLibrary.clearNode(nowTree, dataList);
							}


						}

						Log.i("tree all size", "    " + Global.myLibrary.getTreeALL().size());
						Log.i("tree download size", "   " + Global.myLibrary.getTreeIdownload().size());

						SohupanBiz.getInstance().doRefreshEnd(context,
								nowTree.getFileId());
						return;
					}
				}
			}
			road.clear();
			SohupanBiz.getInstance().doRefreshEnd(context, null);
		} else {

			SohupanBiz.getInstance().doRefreshEnd(context, null);
		}
	}
	
	/**
	 * Creates each DAO only if it is missing, so repeated calls keep the existing objects; each
	 * create method calls this first.
	 */
	public void checkDao(){
		if(Global.panDirectoryDao == null){
			 Global.panDirectoryDao = new PanDirectoryDao(context);
		}
		if(Global.panFileDao == null){
			 Global.panFileDao =new PanFileDao(context);
		}
		if(Global.iDownloadDao == null){
			 Global.iDownloadDao =new IdownloadDao(context);
		}
	}
	
	// 我的文件区数据增加
	public void createMyFileData() {

		checkDao();
		Map<String, FBTree> treeAll = null;
		List<PanAdapterFile> dataList = null;
		dataList=new LinkedList<PanAdapterFile>();
		// Cache mode reads every directory and file of the user. DB mode reads only the root-level
		// entries of this area.
		if (Global.getDataFromCatchOrDB == Constant.CATHC) {

			dataList = Global.panFileDao.getPanFileList(Global.panUser.getUserId(), Global.panDirectoryDao.getPanDirectoryList(Global.panUser.getUserId()));

		} else {
			dataList = Global.panFileDao.getMyFileRootFileList(Global.panUser.getUserId(), Global.panDirectoryDao.getMyFileRootDirList(Global.panUser.getUserId()));

		}
		Global.myLibrary = Library.Instance();
		Global.myLibrary.doSetData(dataList, NowTab.ifile);
		// The flag is set before firstSyncEnd is called.
		Global.myFileDown = true;
		SohupanUtil.firstSyncEnd(context);
		dataList.clear();
	}

	// 存储方式判定
	public void setCreateDataType() {
		checkDao();
		// Switches to DB mode when files plus folders reach the ceiling, e.g. 3000 files and 2500
		// folders give 5500, which is at least a ceiling of 5000. It never switches back, so below
		// the ceiling the mode stays as it was.
		Integer fileCount = Global.panFileDao.getFileCount(Global.panUser.getUserId());
		Integer dirCount = Global.panDirectoryDao.getFolderCount(Global.panUser.getUserId());
		if (fileCount + dirCount >= SohupanBiz.getInstance().getCeilingCatchNum(context)) {
			Global.getDataFromCatchOrDB = Constant.DB;
		}
	}

	//接收文件夹数据增加
	public void createMyShareData() {

		checkDao();
		List<PanAdapterFile> dataMyShare = null;
		if (Global.getDataFromCatchOrDB == Constant.CATHC) {

			dataMyShare = Global.panFileDao.getPanFileList(Global.panUser.getUserId(), Global.panDirectoryDao.getPanDirectoryList(Global.panUser.getUserId()));

		} else {
			String rootId = Global.panDirectoryDao.getCompanyDirId(Global.panUser.getUserId());
			// With no company root id the list stays null and is replaced by an empty list below,
			// so setMyShareTree never receives null.
			if (!StringUtils.isEmpty(rootId)) {
				dataMyShare = Global.panFileDao.getCompanyRootFile(Global.panUser.getUserId(), Global.panDirectoryDao.getRootShareDirList(rootId,Global.panUser.getUserId()), rootId);
			}
		}
		// The library is created here when absent, so this method does not depend on
		// createMyFileData having run first.
		if (Global.myLibrary == null) {
			Global.myLibrary = Library.Instance();
		}
		if (dataMyShare == null) {
			dataMyShare = new ArrayList<PanAdapterFile>();
		}
		Global.myLibrary.setMyShareTree(dataMyShare);
		Global.myReceiveDown = true;
		dataMyShare.clear();
		SohupanUtil.shareScynEnd(context);
	}
	
	//活动树定位一层
	public FBTree creatFrontFloor(FBTree nowTree, NowTab nowTab) {

		List<PanAdapterFile> dataList = null;
		Map<String, FBTree> treeAll = null;
		FBTree fatherTree = null;
		// The collection tab has no parent level, so null is returned without any work.
		if (!(nowTab == NowTab.icollection)) {

			fatherTree = nowTree.getParent();
			// In cache mode a node with no linked parent gets that parent rebuilt from its stored
			// row. The old map entry under the parent id is removed first.
			if ((fatherTree == null )&& (Global.getDataFromCatchOrDB != Constant.DB)) {
				// 只清除数据

				treeAll = Global.myLibrary.getTreeALL();
				treeAll.remove(nowTree.getParentDir());

				// With no parent id, the father stays null and null is returned.
				if (nowTree.getParentDir() == null) {

				} else {
					PanAdapterFile parentFile = Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(), nowTree.getParentDir());
					if (parentFile == null) {
						// A parent id equal to the user id means the node sits at the root of my
						// files, unless it has this name.
						if (nowTree.getParentDir().equals(Global.panUser.getUserId()) && (!nowTree.getName().equals("企业共享"))) {
							fatherTree = Global.myLibrary.getMyFileTree();
							return fatherTree;
						} else {
							fatherTree = null;

							// A shared node with a nickname goes back to the map entry keyed by
							// that nickname plus the fixed suffix; otherwise null is returned.
							if ((nowTree.getIsShare() == 1)&& (nowTree.getShareNickName() != null)) {
								String nick = nowTree.getShareNickName();
								fatherTree = treeAll.get(nick+"companyMan007110");
								return fatherTree;
							}
							return fatherTree;
						}
					}
					fatherTree = new FBTree(parentFile);
					// The rebuilt parent is stored under its own id, so later lookups find it in
					// treeAll.
					treeAll.put(parentFile.getFileId(),  fatherTree);
				}

			}

			// In DB mode fatherTree can only come from getParent, because the rebuild above runs
			// only outside DB mode.
			if (Global.getDataFromCatchOrDB == Constant.DB) {
				if(fatherTree != null)
				if (fatherTree.getIsStar() != null && fatherTree.getIsStar() != -10) {
					
					// The current node is cleared and removed from the map before the father's
					// children are read again.
					nowTree.clear();
					Global.myLibrary.getTreeALL().remove(nowTree.getFileId());
					dataList = new ArrayList<PanAdapterFile>();
					if (fatherTree.getName().equals("企业文件库")) {
						Global.panDirectoryDao.getDirListLibrary(
								Global.panUser.getUserId(), dataList,
								fatherTree.getFileId());
						Global.panFileDao.getFileListLibrary(
								Global.panUser.getUserId(), dataList,
								fatherTree.getFileId());
						Global.myLibrary.clearNode(fatherTree, dataList);

					}

					else {
						Global.panDirectoryDao.getDirListByParent(
								Global.panUser.getUserId(), dataList,
								fatherTree.getFileId());
						Global.panFileDao.getFileListByParentId(
								Global.panUser.getUserId(), dataList,
								fatherTree.getFileId());
						Global.myLibrary.clearNode(fatherTree, dataList);
					}

				}
				Log.i("tree all size", "    "
						+ Global.myLibrary.getTreeALL().size());
				Log.i("tree download size", "   "
						+ Global.myLibrary.getTreeIdownload().size());
			}
		}
		return fatherTree;

	}

	// 伸缩树再展开
	public void creatNextFloorNoClear(FBTree activeTree) {

		List<PanAdapterFile> dataList = null;
		// Only a DB-mode node with no loaded subtrees is read, so a branch opened before keeps its
		// children.
		if ((Global.getDataFromCatchOrDB == Constant.DB)
				&& (activeTree.subTrees().size() == 0)) {

			if (activeTree.getIsStar() != -10) {
				
				

				dataList = new ArrayList<PanAdapterFile>();
				// Only directories are read here, and the special library name has no separate
				// case.
				Global.panDirectoryDao.getDirListByParent(
						Global.panUser.getUserId(), dataList,
						activeTree.getFileId());
				Global.myLibrary.clearNode(activeTree, dataList);

			}

		}
	}
	
	// 展开下一层数据
	public void creatNextFloor(FBTree tree) {

		List<PanAdapterFile> dataList = null;
		// Unlike creatNextFloorNoClear, this reads again even when children are already loaded,
		// and it reads files as well as folders.
		if (Global.getDataFromCatchOrDB == Constant.DB) {

			if (tree.getIsStar()!= -10) {
				dataList = new ArrayList<PanAdapterFile>();
				if (tree.getName().equals("企业文件库")) {
					Global.panDirectoryDao.getDirListLibrary(
							Global.panUser.getUserId(), dataList,
							tree.getFileId());
					Global.panFileDao.getFileListLibrary(
							Global.panUser.getUserId(), dataList,
							tree.getFileId());
					Global.myLibrary.clearNode(tree, dataList);

				}

				else {
					Global.panDirectoryDao.getDirListByParent(
							Global.panUser.getUserId(), dataList,
							tree.getFileId());
					Global.panFileDao.getFileListByParentId(
							Global.panUser.getUserId(), dataList,
							tree.getFileId());
					Global.myLibrary.clearNode(tree, dataList);
				}
			}
			
			Log.i("tree all size",
					"    " + Global.myLibrary.getTreeALL().size());
			Log.i("tree download size", "   "
					+ Global.myLibrary.getTreeIdownload().size());
		}

	}
	// 企业文档区数据增加
	public void createMyLibraryData(Boolean buslog) {

		List<PanAdapterFile> dataLibraryTree = null;
		checkDao();
		Log.i("c查询数据库开始", DateUtil.getModifyTime());
		
		// Cache mode builds a new library from every row with no tab. DB mode joins root folders,
		// company share folders, root files and company root files into one list.
		if (Global.getDataFromCatchOrDB == Constant.CATHC) {


			dataLibraryTree = Global.panFileDao.getPanFileList(Global.panUser.getUserId(), Global.panDirectoryDao.getPanDirectoryList(Global.panUser.getUserId()));
			Log.i("c查询数据库结束", DateUtil.getModifyTime());
			
			Global.myLibrary = Library.Instance();
			Global.myLibrary.doSetData(dataLibraryTree, null);
			// When buslog is true, cache mode sends no notice, while DB mode sends message 202 to
			// downLoadHandler instead of calling firstSyncEnd.
			if (!buslog) {
				SohupanUtil.firstSyncEnd(context);}
			Global.myfileCache = true;
			Global.myCompanyCachePrepareEnd = true;

		} else {
            
			dataLibraryTree = Global.panDirectoryDao.getMyFileRootDirList(Global.panUser.getUserId());			
			String rootId  = Global.panDirectoryDao.getCompanyDirId(Global.panUser.getUserId());
			if(!StringUtils.isEmpty(rootId)){
				List<PanAdapterFile> shareDir = Global.panDirectoryDao.getRootShareDirList(rootId,Global.panUser.getUserId());
				// Share folders are moved one at a time from the front of shareDir to the end of
				// the combined list, after the root folders.
				while(shareDir != null && shareDir.size()>0){
					dataLibraryTree.add(shareDir.remove(0));
				}
			}
			
			List <PanAdapterFile> libraryFile = Global.panFileDao.getMyFileRootFileList(Global.panUser.getUserId(), new ArrayList<PanAdapterFile>());

			if(!StringUtils.isEmpty(rootId)){
				// The return value is ignored; libraryFile is passed in as the list argument.
				Global.panFileDao.getCompanyRootFile(Global.panUser.getUserId(), libraryFile, rootId);
			}

			while(libraryFile != null && libraryFile.size()>0){
				dataLibraryTree.add(libraryFile.remove(0));
			}
			
			// An existing library is cleared with clearInstance rather than replaced.
			if(Global.myLibrary != null){
				Global.myLibrary.clearInstance();
			}else{
				Global.myLibrary = Library.Instance();
			}
			

			Global.myLibrary.doSetData(dataLibraryTree,null);
			
			dataLibraryTree.clear();
			if (!buslog)
			{
				SohupanUtil.firstSyncEnd(context);
			}
			else
			{
				Message meg = new Message();
				meg.what = 202;
				Global.downLoadHandler.sendMessage(meg);			
			}
				
			

			Global.myfileCache = true;
			Global.myCompanyCachePrepareEnd  = true;
		}
		// Both modes mark the file, collection and receive areas as loaded.
		Global.myFileDown = true;
		Global.myCollectionDown = true;
		Global.myReceiveDown = true;
		
		checkDataScale();

	}
	
	public void checkDataScale(){
		// Counts are read and logged only when the configured log level is 2.
		if (ConfigurationFactory.getConfiguration().getLogLevel() == 2) {
				Integer collectionNum = Global.iDownloadDao.getCollectionCount(Global.panUser.getUserId());
				Integer fileNum = Global.panFileDao.getFileCount(Global.panUser.getUserId());
				Integer dirNum = Global.panDirectoryDao.getFolderCount(Global.panUser.getUserId());
				Integer allNum = fileNum + dirNum;
				Log.i("我的收藏大小", "" + collectionNum);
				Log.i("我的文件大小", "" + fileNum);
				Log.i("我的文件夹大小", "" + dirNum);
		}
	}
	
	// 我的收藏的数据增加
	public void createCollectionData() {
		
		
		checkDao();
		List<PanAdapterFile> dataList;
		if(Global.iDownloadDao == null){
			Global.iDownloadDao = new IdownloadDao(context);
		}
		dataList=new LinkedList<PanAdapterFile>();
		// Folders are added before files into the same list.
		Global.iDownloadDao.getIdownloadeListFolder(Global.panUser.getUserId(), dataList);
		Global.iDownloadDao.getIdownloadeListFile(Global.panUser.getUserId(), dataList);
			
		// Global.myLibrary is not created here, so one of the other create methods must have run
		// first.
		Global.myLibrary.setCollectionFileTree(dataList);

		Global.myCollectionDown = true;

	}
	
	
	
}
