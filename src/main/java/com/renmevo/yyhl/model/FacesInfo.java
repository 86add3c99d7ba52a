/*
 * Groups the faces of one directory: how many face strings there are, the directory path, a table
 * pairing each face string with a resource name, and the list of FacePic entries.
 */
package com.renmevo.yyhl.model;

import java.util.List;

public class FacesInfo {
	/** 表情字符串个数 */
	private int faceCount = 0;
	
	/** 表情目录 */
	private String dirPath = null;
	
	/** 保存每个字符串对应的资源名，例如 ＜ol＞=05 */
	public String[][] facesInfoArr = null;
	
	/** 表情图片  */
	private List<FacePic> facesList = null;

	public FacesInfo(){
	}
	public void setFaceCount(int faceCount){
		this.faceCount = faceCount;
	}
	public int getFaceCount(){
		return this.faceCount;
	}
	public void setDirPath(String dirPath){
		this.dirPath = dirPath;
	}
	public String getDirPath(){
		return this.dirPath;
	}
	@SuppressWarnings("unchecked")
	public void setFacesList(List list){		
		this.facesList = list;
	}
	/**
	 * Empties the list in place before dropping the reference, so any other holder of the same
	 * list also sees it empty; with no list set it throws NullPointerException.
	 */
	public void ClearFacesList(){
		this.facesList.clear();
		this.facesList = null;
	}
	@SuppressWarnings("unchecked")
	public List getFacesList(){
		return this.facesList;
	}
	public void setFacesInfo(String faceinfo[][]){		
       this.facesInfoArr = faceinfo;
	}
   public String[][] getFacesInfoArr(){
	   return this.facesInfoArr;
   }
}
