/*
 * A list of links that can be searched by name, with the most recently added entry found first.
 */
package cn.edu.nju.seg.basis.netpattern;

import java.util.ArrayList;

/**
 * 支持Link连接功能
 */
public class LinkList extends ArrayList<LinkSupport> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 寻找某个名字找到的最近的LInkSupport
	 * @param name ：link的名字
	 * @return 寻找到的link对象
	 */
	public LinkSupport findReverselyByLinkName(String name) {
		// The scan runs from the end, so the latest matching link wins. It returns null when no
		// link matches.
		for(int i= this.size()-1; i>=0; i--) {
			LinkSupport ls = this.get(i);
			if (ls.getLinkName().equals(name)) {
				return ls;
			}
		}
		return null;
	}

}
