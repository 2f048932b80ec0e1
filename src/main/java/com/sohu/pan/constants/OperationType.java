/*
 * Lists operation kinds with a name string and a code. Codes are not in declaration order. Name
 * strings are not unique: DeleteCreateArticleMult reuses "AsynCreateArticlec", and DeleteFile's
 * name is "Delete" rather than its identifier. No constant uses code 13.
 */
package com.sohu.pan.constants;

public enum OperationType {

	CreateArticlec("CreateArticlec", 11),

	AsyncUpdateReadProgress("AsyncUpdateReadProgress", 7),

	AsyncDeleteArticleReadTime("AsyncDeleteArticleReadTime", 6),

	AsyncDeleteFolder("AsyncDeleteFolder", 5),

	AsyncUpdateFolder("AsyncUpdateFolder", 4),

	AsyncCreateFolder("AsyncCreateFolder", 3),

	UpdateBookmark("UpdateBookmark", 2),

	AsynCreateArticlec("AsynCreateArticlec", 1),

	AsyncDeleteArticle("AsyncDeleteArticle", 0),

	/** 提交批量加入操作 */
	DeleteCreateArticleMult("AsynCreateArticlec", 8),

	/** 提交更新操作 */
	AsynUpdateArtcle("AsynUpdateArtcle", 9),

	/** 提交批量移动操作 */
	MoveArtcleMult("MoveArtcleMult", 10),
	/** 提交增加操作 */
	UpdateArtcle("UpdateArtcle", 12),

	/** 提交增加分类操作 */
	UpdateFolder("UpdateFolder", 14),

	/** 提交新增分类 */
	CreateFolder("CreateFolder", 15),

	DeleteArticle("DeleteArticle", 16),

	UpdateReadProgress("UpdateReadProgress", 17),

	MoveArtcle("MoveArtcle", 18),

	NovelUpdate("NovelUpdate", 19),
	MoveNovel("MoveNovel", 20),
	// 移动到多个文件夹中
	MoveNovelMult("MoveNovelMult", 21),
	// 删除novel 列表中的一条数据
	DeleteNovel("DeleteNovel", 22),
	// 删除 novel列表中的多条数据
	DeleteNovelMult("DeleteNovelMult", 23),
	// 删除imagepackage
	DeleteFile("Delete", 24),

	// 删除fbtree
	DeleteFolder("DeleteFolder", 25),

	;

	/**
	 * Both fields are final and set only here. Lookups by getName() can therefore return more than
	 * one constant for one string.
	 */
	private OperationType(String name, Integer value) {
		this.name = name;
		this.value = value;
	}

	private final String name;
	private final Integer value;

	// accessors
	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}
}
