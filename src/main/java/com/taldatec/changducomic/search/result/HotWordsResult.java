/*
 * Serializable holder for the list of hot search words, with a plain getter and setter.
 */
package com.taldatec.changducomic.search.result;

import java.io.Serializable;
import java.util.List;

// 搜索热词返回
public class HotWordsResult implements Serializable 
{
	private List<String> HotWords;

	public List<String> getHotWords() {
		return HotWords;
	}

	public void setHotWords(List<String> hotWords) {
		HotWords = hotWords;
	}

}
