package com.talvetor.guahao.server.entity;

/**
 * The server path of one uploaded file, taken from the upload reply.
 */
public class FileUploadResult {

	private String filePath;

	public FileUploadResult from(CaseHistoryUploadImageEntity.Data data) {
		filePath = data.getFilePath();
		return this;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
