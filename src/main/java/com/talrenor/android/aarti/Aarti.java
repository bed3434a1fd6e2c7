package com.talrenor.android.aarti;

/**
 * Data for Aartis configured in this library.
 */
public class Aarti {
	
	private boolean enabled = true;
	private String description;
	private String folder;
	private String audioFile;
	/**
	 * Names a folder under assets/lyrics that holds one file per Script, read as
	 * lyrics/<lyricsFile>/<filename>.
	 */
	private String lyricsFile;
	private String subtitle;
	private String title;
	private int index;
	
	public Aarti() {
	}
	public String getFolder() {
		return folder;
	}
	/**
	 * Setters are package-private, so only this package fills in aarti data.
	 */
	void setFolder(String folder) {
		this.folder = folder;
	}
	public String getAudioFile() {
		return audioFile;
	}
	void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}
	public String getSubtitle() {
		return subtitle;
	}
	void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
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
	public int getIndex() {
		return index;
	}
	void setIndex(int index) {
		this.index = index;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
