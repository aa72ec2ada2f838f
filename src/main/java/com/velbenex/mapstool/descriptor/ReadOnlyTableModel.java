/*
 * Table model that starts with the given column names and no rows, and refuses edits to every
 * cell.
 */
package com.velbenex.mapstool.descriptor;

import javax.swing.table.DefaultTableModel;

public final class ReadOnlyTableModel extends DefaultTableModel {

	public ReadOnlyTableModel(Object[] columnNames) {
		super(columnNames, 0);
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}
}
