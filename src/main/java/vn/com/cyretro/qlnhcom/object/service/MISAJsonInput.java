/*
 * Wraps a list of named MISAServiceInputParameter values as one input object; the list stays null
 * until setListParams is called.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.List;

public class MISAJsonInput {
	/**
	 * Đối tượng json
	 */
	private List<MISAServiceInputParameter> listParams;

	public List<MISAServiceInputParameter> getListParams() {
		return listParams;
	}

	public void setListParams(List<MISAServiceInputParameter> listParams) {
		this.listParams = listParams;
	}

	
}
