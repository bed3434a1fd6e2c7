/*
 * Holds one aarti's configuration (audio file, background prefix, lyrics folder, image folder,
 * title and duration) as a plain bean that other code reads through public getters.
 */
package com.talrenor.android.aarti;

/**
 * Data for Aartis configured in this library.
 */
public class Aarti {
	
	private boolean enabled = true;
	private String description;
	private String audioFile;
	private String backgroundPrefix;
	private String lyricsFile;
	private String imageFolder;
	private String title;
	private int duration;
	
	public Aarti() {
	}
	public String getAudioFile() {
		return audioFile;
	}
	/**
	 * Every setter except setDescription is package-private, so only code in this package can fill
	 * in an Aarti; other packages can only read it.
	 */
	void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}
	public String getBackgroundPrefix() {
		return backgroundPrefix;
	}
	void setBackgroundPrefix(String backgroundPrefix) {
		this.backgroundPrefix = backgroundPrefix;
	}
	public String getImageFolder() {
		return imageFolder;
	}
	void setImageFolder(String imageFolder) {
		this.imageFolder = imageFolder;
	}
	public String getLyricsFile() {
		return lyricsFile;
	}
	void setLyricsFile(String lyricsFile) {
		this.lyricsFile = lyricsFile;
	}
	public String getTitle() {
		return title;
	}
	void setTitle(String title) {
		this.title = title;
	}
	public int getDuration() {
		return duration;
	}
	void setDuration(int duration) {
		this.duration = duration;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
