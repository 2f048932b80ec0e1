/*
 * Declares the operations of a cloud-storage client. They cover login, listing a user's and shared
 * directories and files, reading objects and their versions, uploads in parts, delete, move,
 * create and rename, storage-space queries, feedback, outside-chain links, and change logs. Nearly
 * every call takes a Credential as its last argument, and most return the server's reply as a
 * String. The object getters instead return SBoxObject. setEndpoint selects the server the calls
 * go to. Each operation except setEndpoint, getShareAllDirAndFile, getUserDirAndFile and
 * userUsedSpace declares PanClientException.
 */
package com.sohu.pan.wuhan;

import com.sohu.pan.exception.PanClientException;
import com.sohu.pan.util.Credential;
import com.sohu.pan.xml.model.SBoxObject;
import com.sohu.pan.xml.model.SBoxOutchain;

import java.io.InputStream;

public interface PanClient {

	void setEndpoint(String endpoint);

	/**
	 * This is the only call here that takes a user name and password instead of a Credential.
	 */
	String login(String userName, String password) throws PanClientException;

	String getShareAllDirAndFile(Credential credential);

	String getUserDirAndFile(Credential credential);

	SBoxObject getObject(String dirId, String objectId, Credential credential) throws PanClientException;

	/**
	 * This has the same parameters and return type as getObject.
	 */
	SBoxObject getObjectForPython(String dirId, String objectId, Credential credential) throws PanClientException;

	String checkVersionList(String objectId, Credential credential) throws PanClientException;

	String switchLatestVersion(String objectId, String versionId, Credential credential) throws PanClientException;

	SBoxObject getObjectByVersion(String objectId, String versionId, Credential credential) throws PanClientException;

	String getObjectInfo(String objectId, Credential credential) throws PanClientException;

	String getDirInfo(String dirId, Credential credential) throws PanClientException;

	String userUsedSpace(Credential credential);

	String updateFileLastest(String objectId, String versionId, Credential credential) throws PanClientException;

	/**
	 * The modified time is a boxed Long, so callers may pass null.
	 */
	String updateDirInfo(String dirId, String name, String remark, Long modified, Credential credential) throws PanClientException;

	/**
	 * Sends one part of an upload as an InputStream, with its partNumber. It carries the uploadId
	 * and md5 that also appear in initializedUpload and uploadComplete.
	 */
	String putObject(String dirId, String objectId, String fileName, String contentType, String md5, String uploadId, Credential credential, String partNumber, InputStream input)
			throws PanClientException;

	/**
	 * Along with the target dirId, this takes the full size and md5 of the file, plus resource,
	 * parent and chain identifiers.
	 */
	String initializedUpload(String dirId, String name, Long size, String md5, String contentType, String uploadId, String resourceId, String parentId, String chainId, Credential credential) throws PanClientException;

	/**
	 * Finishes an upload, identified by uploadId, into targetObjectId with the expected md5.
	 */
	String uploadComplete(String dirId, String targetObjectId, String uploadId, String md5, Credential credential) throws PanClientException;

	String deleteObject(String objectId,Credential credential)throws PanClientException;

	String deleteDir(String dirId,Credential credential)throws PanClientException;

	String deleteVersion(String objectId,String versionId,Credential credential)throws PanClientException;

	String moveObject(String objectId, String targetDirId,Credential credential)throws PanClientException;

	String moveDir(String dirId, String targetDirId,Credential credential)throws PanClientException;

	/**
	 * The directory kind is given as a plain int type.
	 */
	String createDir(String parentDirId, int type, String name,Credential credential)throws PanClientException;

	String renameDir( String dirId, String newName,Credential credential)throws PanClientException;

	String renameObject( String dirId, String objectId, String newName,Credential credential)throws PanClientException;

	String getAllNodes(String folderId,Credential credential)throws PanClientException;


	String getAdminUser(String userId,Credential credential)throws PanClientException;

	String getPanInfo(Credential credential)throws PanClientException;

    String feedBack(String title,String content,String contact,Credential credential)throws PanClientException;

    String getService(String version,Credential credential)throws PanClientException;

    String getOutChain(String objectId,Credential credential)throws PanClientException;

    String updateOutChainCount(String token,Credential credential)throws PanClientException;

    /**
     * The outside-chain calls take an SBoxOutchain for create and update, and a version plus token
     * for delete.
     */
    String createOutsideChain(SBoxOutchain outchain,Credential credential)throws PanClientException;

    String updateOutLink(SBoxOutchain outchain,Credential credential)throws PanClientException;

    String DeleteOutsideChain(String version,String token,Credential credential)throws PanClientException;

    String getBusLog(String modifyTime,Credential credential)throws PanClientException;

    String calculateSpace(String fileId,Credential credential)throws PanClientException;

    String getUserOutLink(Credential credential)throws PanClientException;
    
    String getUserDirAndFileByResourceId(String resourceId,Credential credential)throws PanClientException;

}
