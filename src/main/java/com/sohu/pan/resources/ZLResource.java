/*
 * Looks up a resource by key: resource calls ZLTreeResource.buildTree on every call, returns
 * ZLMissingResource.Instance when ZLTreeResource.ourRoot is null, and otherwise asks that root.
 */
package com.sohu.pan.resources;

public abstract class ZLResource {
	public static ZLResource resource(String key) {
		ZLTreeResource.buildTree();
		if (ZLTreeResource.ourRoot == null) {
			return ZLMissingResource.Instance;
		}
		return ZLTreeResource.ourRoot.getResource(key);
	}

	public final String Name;

	protected ZLResource(String name) {
		Name = name;
	}

	public abstract ZLResource getResource(String key);

	public abstract boolean hasValue();

	public abstract String getValue();

	public abstract String getValue(int index);
}
