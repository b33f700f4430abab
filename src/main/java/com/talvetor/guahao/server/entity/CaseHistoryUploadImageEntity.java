package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to a file upload: the code ("0" on success), the message and one Data per stored file.
 * The fields are public because several screens read them directly.
 */
public class CaseHistoryUploadImageEntity implements Serializable {

	private static final long serialVersionUID = 2361496017752263451L;

	public String code;
	public String message;
	public List<Data> dataList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Data> getDataList() {
		return dataList;
	}

	public void setDataList(List<Data> dataList) {
		this.dataList = dataList;
	}

	/**
	 * One stored file; filePath is the server path used in later requests.
	 */
	public static class Data implements Serializable {

		private static final long serialVersionUID = -4475016282386710871L;

		public String uuid;
		public String filePath;
		public String aimFileName;
		public String oriFileName;
		public long fileSize;
		public String fileExt;

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public String getAimFileName() {
			return aimFileName;
		}

		public void setAimFileName(String aimFileName) {
			this.aimFileName = aimFileName;
		}

		public String getOriFileName() {
			return oriFileName;
		}

		public void setOriFileName(String oriFileName) {
			this.oriFileName = oriFileName;
		}

		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}

		public String getFileExt() {
			return fileExt;
		}

		public void setFileExt(String fileExt) {
			this.fileExt = fileExt;
		}
	}
}
