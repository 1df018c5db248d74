/*
 * Holds an audio item's file name and voice name, each behind a plain getter and setter.
 */
package com.zalridex.bean;

/**
 * 
 * 音频格式
 */
public class VoiceBean {
	private String fileName;
	private String voiceName;
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getVoiceName() {
		return voiceName;
	}
	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}
	

}
