/*
 * Computes one preferred label position for each pipe of a variant. The superclass constructor
 * registers every UIPipe under its Pipe and then calls computeLabelPositions. That method takes
 * candidates from getLabelPositionCandidates and greedily keeps, for each pipe, the one farthest
 * from the labels already placed. Candidates lie beside the midpoint of the pipe's first segment
 * and, with two or more corners, its last segment.
 */
package ch.spf.PS4Designer.AnalyseSimulation.LabelArrangement;

import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Designer.Elements.UIPipe;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Variant;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class PipeLabelArranger extends AbstractLabelArranger<Pipe, UIPipe> {

	/**
	 * These are the offsets from a segment's midpoint to the label point, how far a candidate is
	 * moved sideways or up and down, and the lowest y a candidate may have. A candidate's y must
	 * be strictly greater than Y_MIN.
	 */
	private static int X_OFFSET = -24;
	private static int Y_OFFSET = -2;
	private static int X_SHIFT = 30;
	private static int Y_SHIFT = 17;
	private static int X_MIN = 10;
	private static int Y_MIN = 10;

	public PipeLabelArranger(Variant variant) {
		super(variant);
	}

	@SuppressWarnings("serial")
	private class LabelPointList extends ArrayList<Point2D> {
		public boolean addIfValid(Point2D point) {
			if (isValid(point)) {
				return add(point);
			}
			return false;
		}

		public boolean isValid(Point2D point) {
			return point.getY() > Y_MIN;
		}
	}

	@Override
	public List<Point2D> getLabelPositionCandidates(Pipe pipe) {
		List<Point2D> list = new ArrayList<Point2D>();

		UIPipe uiPipe = mUIElementRegister.get(pipe);
		// With no corners the straight pipe is one segment. Otherwise only the first segment
		// (start to first corner) gives candidates, plus the last segment (last corner to end)
		// when there is more than one corner. A pipe with exactly one corner therefore gets no
		// candidates from its corner-to-end segment.
		int cornerCount = uiPipe.getCornerList().size();
		if (cornerCount == 0) {
			list.addAll(getLabelPoints(uiPipe.getX1(), uiPipe.getY1(), uiPipe.getX2(), uiPipe.getY2()));
		} else {
			list.addAll(getLabelPoints(uiPipe.getX1(), uiPipe.getY1(), uiPipe.getCornerList().get(0)
					.getXCentrePosition(), uiPipe.getCornerList().get(0).getYCentrePosition()));
			if (cornerCount > 1) {
				list.addAll(getLabelPoints(uiPipe.getCornerList().get(cornerCount - 1).getXCentrePosition(),
						uiPipe.getCornerList().get(cornerCount - 1).getYCentrePosition(), uiPipe.getX2(),
						uiPipe.getY2()));
			}
		}

		return list;
	}

	private List<Point2D> getLabelPoints(float x1, float y1, float x2, float y2) {
		LabelPointList list = new LabelPointList();

		// Example: a horizontal segment from (100,50) to (200,50) gives the point (126,48), so the
		// candidates are (126,65) and (126,31). Both pass the y > 10 test. Any segment where y1
		// differs from y2 is treated as vertical.
		double xLabel = x1 + .5 * (x2 - x1) + X_OFFSET;
		double yLabel = y1 + .5 * (y2 - y1) + Y_OFFSET;
		if (y1 == y2) {
			// Test for labels below and above element (if element is on
			// horizontal line):
			list.addIfValid(new Point2D.Double(xLabel, yLabel + Y_SHIFT));
			list.addIfValid(new Point2D.Double(xLabel, yLabel - Y_SHIFT));
		} else {
			// Test for labels left and right of element (if element is on
			// vertical line):
			list.addIfValid(new Point2D.Double(xLabel + X_SHIFT, yLabel));
			list.addIfValid(new Point2D.Double(xLabel - X_SHIFT, yLabel));
		}

		return list;
	}

	@Override
	protected void computeLabelPositions(Variant variant) {
		for (VariantElement element : variant.getVariantElementList()) {
			if (element instanceof Pipe) {
				Pipe pipe = (Pipe) element;
				List<Point2D> pointList = getLabelPositionCandidates(pipe);

				Point2D bestPoint = null;
				double bestDistance = 0;
				for (Point2D point : pointList) {
					// Squared distance is enough because the values are only compared. For the
					// first pipe no label is placed yet, so every candidate keeps Double.MAX_VALUE
					// and the first candidate wins. On a tie the earlier candidate is always kept.
					double minDistance = Double.MAX_VALUE;

					// Smallest distance to the labels placed so far; the
					// candidate farthest away from them is preferred:
					for (Point2D labelPoint : mPreferredLabelPositions.values()) {
						double distance = point.distanceSq(labelPoint);
						if (distance < minDistance) {
							minDistance = distance;
						}
					}
					if (bestPoint == null || minDistance > bestDistance) {
						bestDistance = minDistance;
						bestPoint = point;
					}
				}

				// The position is stored even when it is null, which happens when the pipe has no
				// valid candidate.
				mPreferredLabelPositions.put(pipe, bestPoint);
			}
		}

	}

	@Override
	protected void registerUIElementIfNeeded(UIElement uiElement) {
		if (uiElement instanceof UIPipe) {
			mUIElementRegister.put((Pipe) uiElement.getGuiElement(), (UIPipe) uiElement);
		}
	}

	@Override
	public Point2D getPreferredRelativeLabelPosition(Pipe element) {
		Point2D absLabelPos = mPreferredLabelPositions.get(element);
		UIPipe uiElement = mUIElementRegister.get(element);
		// The result is relative to the pipe start (x1,y1). Without a stored, non-null
		// preferred position, null is returned.
		if (absLabelPos == null) {
			return null;
		}
		// Example: an absolute position of (126,65) with the pipe starting at (100,50) gives
		// (26,15).
		return new Point2D.Double(absLabelPos.getX() - uiElement.getX1(), absLabelPos.getY() - uiElement.getY1());
	}
}
