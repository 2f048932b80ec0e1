/*
 * Sends four file-tree operations to the server as POST requests and returns each reply as text.
 * deleteObject, deleteDir, createDir and getUserDirAndFileByResourceId each ask the GetUrl
 * singleton for a URL that carries the ids or the name. They hand that URL to call, which runs one
 * DirectUrl request and either returns the decoded body or throws PanClientException. None of the
 * four reads its Credential argument. The class holds no fields, and each call makes its own
 * DirectUrl, so calls need no particular order.
 */
package com.sohu.pan.wuhan;

import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.exception.PanClientException;
import com.sohu.pan.util.Credential;
import com.sohu.pan.xml.model.SBoxObject;
import com.sohu.pan.xml.model.SBoxOutchain;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * PanClient over DirectUrl: each request is a POST to a URL built by GetUrl (HttpConstant.DOMAIN,
 * the operation's HttpConstant path and its query parameters), signed by api.Sign. Only the
 * members FileBiz calls do anything; nothing calls the others.
 */
public class PanClientImpl implements PanClient {

	/**
	 * DirectUrl signs with Global.credential, which is the credential every caller passes. Returns
	 * the body of a 200 answer; any other outcome throws PanClientException.
	 */
	private String call(String url) throws PanClientException {
		// A new DirectUrl is made for each request because the outcome is read from its error
		// field after the call, and that value must belong to this request alone.
		DirectUrl directUrl = new DirectUrl();
		// Sends a POST with an empty extra-header map. The returned Object is only cast after
		// error reports OK.
		Object result = directUrl.pan_httpclient(url, HttpConstant.POST, new HashMap<String, String>());
		// Every error value other than OK ends in an exception here, so a caller gets either the
		// body or a PanClientException.
		if (directUrl.error != HttpConstant.Error.OK) {
			// The message joins the URL, the error value and whatever result came back, so it
			// shows which request failed and how. The cause passed is null.
			throw new PanClientException(url + ": " + directUrl.error + " " + result, null);
		}
		// On OK the result is a ByteBuffer, and its backing array is decoded as UTF-8 into the
		// returned string.
		return new String(((ByteBuffer) result).array(), StandardCharsets.UTF_8);
	}

	/**
	 * Deletes one file by id. Only the id goes into the URL, and the reply body is returned
	 * unparsed.
	 */
	@Override
	public String deleteObject(String objectId, Credential credential) throws PanClientException {
		return call(GetUrl.getInstance().getDelObjUrl(objectId));
	}

	/**
	 * Takes the same path as deleteObject, but with a folder id and the delete-directory URL.
	 */
	@Override
	public String deleteDir(String dirId, Credential credential) throws PanClientException {
		return call(GetUrl.getInstance().getDelDirUrl(dirId));
	}

	/**
	 * The only caller passes type 0, a plain folder, which is what mkdir makes; it is not sent.
	 */
	@Override
	public String createDir(String parentDirId, int type, String name, Credential credential) throws PanClientException {
		// The URL carries only the parent id and the folder name.
		return call(GetUrl.getInstance().getCreatDirUrl(parentDirId, name));
	}

	/**
	 * Fetches the listing for one resource id and returns the raw body text for the caller to
	 * parse.
	 */
	@Override
	public String getUserDirAndFileByResourceId(String resourceId, Credential credential) throws PanClientException {
		return call(GetUrl.getInstance().getResource(resourceId));
	}

	@Override
	public void setEndpoint(String endpoint) {
	}

	@Override
	public String login(String userName, String password) {
		return null;
	}

	@Override
	public String getShareAllDirAndFile(Credential credential) {
		return null;
	}

	@Override
	public String getUserDirAndFile(Credential credential) {
		return null;
	}

	@Override
	public SBoxObject getObject(String dirId, String objectId, Credential credential) {
		return null;
	}

	@Override
	public SBoxObject getObjectForPython(String dirId, String objectId, Credential credential) {
		return null;
	}

	@Override
	public String checkVersionList(String objectId, Credential credential) {
		return null;
	}

	@Override
	public String switchLatestVersion(String objectId, String versionId, Credential credential) {
		return null;
	}

	@Override
	public SBoxObject getObjectByVersion(String objectId, String versionId, Credential credential) {
		return null;
	}

	@Override
	public String getObjectInfo(String objectId, Credential credential) {
		return null;
	}

	@Override
	public String getDirInfo(String dirId, Credential credential) {
		return null;
	}

	@Override
	public String userUsedSpace(Credential credential) {
		return null;
	}

	@Override
	public String updateFileLastest(String objectId, String versionId, Credential credential) {
		return null;
	}

	@Override
	public String updateDirInfo(String dirId, String name, String remark, Long modified, Credential credential) {
		return null;
	}

	@Override
	public String putObject(String dirId, String objectId, String fileName, String contentType, String md5, String uploadId, Credential credential, String partNumber, InputStream input) {
		return null;
	}

	@Override
	public String initializedUpload(String dirId, String name, Long size, String md5, String contentType, String uploadId, String resourceId, String parentId, String chainId, Credential credential) {
		return null;
	}

	@Override
	public String uploadComplete(String dirId, String targetObjectId, String uploadId, String md5, Credential credential) {
		return null;
	}

	@Override
	public String deleteVersion(String objectId, String versionId, Credential credential) {
		return null;
	}

	@Override
	public String moveObject(String objectId, String targetDirId, Credential credential) {
		return null;
	}

	@Override
	public String moveDir(String dirId, String targetDirId, Credential credential) {
		return null;
	}

	@Override
	public String renameDir(String dirId, String newName, Credential credential) {
		return null;
	}

	@Override
	public String renameObject(String dirId, String objectId, String newName, Credential credential) {
		return null;
	}

	@Override
	public String getAllNodes(String folderId, Credential credential) {
		return null;
	}

	@Override
	public String getAdminUser(String userId, Credential credential) {
		return null;
	}

	@Override
	public String getPanInfo(Credential credential) {
		return null;
	}

	@Override
	public String feedBack(String title, String content, String contact, Credential credential) {
		return null;
	}

	@Override
	public String getService(String version, Credential credential) {
		return null;
	}

	@Override
	public String getOutChain(String objectId, Credential credential) {
		return null;
	}

	@Override
	public String updateOutChainCount(String token, Credential credential) {
		return null;
	}

	@Override
	public String createOutsideChain(SBoxOutchain outchain, Credential credential) {
		return null;
	}

	@Override
	public String updateOutLink(SBoxOutchain outchain, Credential credential) {
		return null;
	}

	@Override
	public String DeleteOutsideChain(String version, String token, Credential credential) {
		return null;
	}

	@Override
	public String getBusLog(String modifyTime, Credential credential) {
		return null;
	}

	@Override
	public String calculateSpace(String fileId, Credential credential) {
		return null;
	}

	@Override
	public String getUserOutLink(Credential credential) {
		return null;
	}
}
