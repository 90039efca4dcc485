package org.obvivex.lib.resource;

public class ResourceIndex extends WBRes{
	/**
	 * 资源序号
	 */
	private int index;
	
	/**
	 * This is the resource's position, as setIndex gave it.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
