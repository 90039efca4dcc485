package org.obvivex.lib.resource;

public class ResourceIndex extends WBRes{
	/**
	 * 资源序号
	 */
	private int index;
	
	/**
	 * This is the resource's position. This class only reads it and never sets it.
	 */
	public int getIndex() {
		return index;
	}
}
