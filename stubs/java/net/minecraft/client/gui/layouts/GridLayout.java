/* Stand-in for Minecraft's GridLayout (Minecraft cannot be had here): children in rows and columns sized to their largest cell. */
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class GridLayout extends AbstractLayout {
	private record Cell(LayoutElement child, int row, int column) {}

	private final List<Cell> cells = new ArrayList<>();
	private final LayoutSettings settings = new LayoutSettings();
	private int rowSpacing;
	private int columnSpacing;

	public GridLayout rowSpacing(int spacing) {
		rowSpacing = spacing;
		return this;
	}

	public GridLayout columnSpacing(int spacing) {
		columnSpacing = spacing;
		return this;
	}

	public LayoutSettings defaultCellSetting() {
		return settings;
	}

	public <T extends LayoutElement> T addChild(T child, int row, int column) {
		cells.add(new Cell(child, row, column));
		return child;
	}

	@Override
	public void visitChildren(Consumer<LayoutElement> visitor) {
		cells.forEach(cell -> visitor.accept(cell.child()));
	}

	@Override
	public void arrangeElements() {
		super.arrangeElements();
		int rows = 0;
		int columns = 0;
		for (Cell cell : cells) {
			rows = Math.max(rows, cell.row() + 1);
			columns = Math.max(columns, cell.column() + 1);
		}
		int[] rowHeight = new int[rows];
		int[] columnWidth = new int[columns];
		for (Cell cell : cells) {
			rowHeight[cell.row()] = Math.max(rowHeight[cell.row()], cell.child().getHeight());
			columnWidth[cell.column()] = Math.max(columnWidth[cell.column()], cell.child().getWidth());
		}
		int[] rowY = new int[rows + 1];
		int[] columnX = new int[columns + 1];
		for (int r = 0; r < rows; r++) rowY[r + 1] = rowY[r] + rowHeight[r] + rowSpacing;
		for (int c = 0; c < columns; c++) columnX[c + 1] = columnX[c] + columnWidth[c] + columnSpacing;
		for (Cell cell : cells) {
			LayoutElement child = cell.child();
			// Children always sit at the left of their column and only the shared vertical
			// alignment applies; Minecraft's grid also honours horizontal alignment, padding and
			// per-cell settings.
			child.setPosition(x + columnX[cell.column()],
				y + rowY[cell.row()] + (int) (settings.yAlignment * (rowHeight[cell.row()] - child.getHeight())));
		}
		width = Math.max(0, columnX[columns] - columnSpacing);
		height = Math.max(0, rowY[rows] - rowSpacing);
	}
}
