/*
 * Lists file kinds with a name and a code. Several constants share a code, so a code does not map
 * back to a single kind.
 */
package com.sohu.pan.constants;

public enum PanFileTpye {

	DOC("DOC",0), PDF("PDF",1), DIRECTORY("DIRECTORY",2), TXT("TXT",3), DOCX("DOCX",4),

	PPT("PPT",5), PPTX("PPTX",6), HTML("HTML",7), JPG("JPG",8), PNG("PNG",9), 

	XLS("XLS",10), MP3("MP3",11), PSD("PSD",12), RAR("RAR",13), SHAREFOLDE("SHAREFOLDE",14),  
	
	SWF("SWF",15), VIDEO("VIDEO",16), CDR("CDR",17), EXE("EXE",18), COLLECTION("COLLECTION",19), COLLECTION_STOP("COLLECTION_STOP",20), COLLECTION_SUCCESSFUL("COLLECTION_SUCCESSFUL",21), COLLECTION_SYCHRONIZATION("COLLECTION_SYCHRONIZATION",22), 
	
	KEY("KEY",23), NUMBERS("NUMBERS",24), PAGES("PAGES",25), ZIP("ZIP",26), 
	
	MP4("MP4",27), AVI("AVI",28), RMVB("RMVB",29), RM("RM",30), ASF("ASF",31), DIVX("DIVX",32), MPEG("MPEG",33), MPE("MPE",34), WMV("WMV",35), MKV("MKV",36), VOB("VOB",37),
	
	/**
	 * XLSX, GIF, JPEG and BMP all carry 38. PG3's name is "3GP" because a Java identifier cannot
	 * start with a digit.
	 */
	XLSX("XLSX",38),GIF("GIF",38),JPEG("JPEG",38),BMP("BMP",38),PG3("3GP",39),MPG("MPG",40), 
	
	MOV("MOV",41),
	/**
	 * FLV, G32, F4V and TS all carry 42. G32's name is "3G2" for the same identifier reason.
	 */
	FLV("FLV",42),G32("3G2",42),F4V("F4V",42),TS("TS",42);
	;

	private PanFileTpye(String name, Integer value) {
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
