/*
 * Manages touch input for map markers, their info windows and shape overlays (arcs, circles,
 * ground overlays, polylines, polygons), and lays out the info views that the map owns. Each event
 * goes through dispatchTouchEvent into onTouchEvent. On ACTION_DOWN, hitInfoOverlay and
 * hitShapeOverlay record the touched target in fields. Later MOVE and UP events read those fields
 * to decide between a click, a long-press drag or passing the event on. Info window views are
 * child views whose positions are recomputed on layout and on each map refresh.
 */
package com.obnofen.internal.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obnofen.internal.driver.view.IRefreshListener;
import com.obnofen.internal.driver.view.ViewContext;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.maps.KMap.InfoView;
import com.obnofen.internal.maps.model.KArc;
import com.obnofen.internal.maps.model.KCircle;
import com.obnofen.internal.maps.model.KGroundOverlay;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KPolygon;
import com.obnofen.internal.maps.model.KPolyline;
import com.obnofen.internal.maps.model.KShapeOverlay;

import java.util.concurrent.CopyOnWriteArrayList;

public class KInfoOverlayView extends FrameLayout implements
		IRefreshListener {
	private static final String TAG = "InfoOverlayView";
	/**
	 * Pixel radius a pending shape press may wander before its long press is dropped; it is
	 * compared squared, so the limit is 10 * 10 = 100.
	 */
	private static final int MOVE_GESTURE_BE_INVALID_PIXEL_DIS = 10;
	private static final float FLOAT_ACCURACY = 0.000001f;
    /**
     * Press duration in milliseconds after which a move turns into a drag instead of cancelling
     * the press.
     */
    static final long MARKER_LONG_PRESS_TIME = 500;
    /**
     * Marker that hitInfoOverlay skips when looking for a touched marker.
     */
    private KMarker m_infowindowSubtitude;
	private KMap map;
	private ViewContext viewContext;

	public KInfoOverlayView(Context context) {
		super(context);
	}

	public KInfoOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KInfoOverlayView(Context context, KMap map,
							ViewContext viewContext) {
		super(context);
		this.map = map;
		this.viewContext = viewContext;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		CopyOnWriteArrayList<KMap.InfoView> infoViews = map.getInfoViews();
		synchronized (infoViews) {
			for (KMap.InfoView infoView : infoViews) {
				infoView.recalcPos();
			}
		}
	}

	/**
	 * True once a drag of the current target has started; upInfoView and upShapeOverlay use it to
	 * choose between drag end and click.
	 */
	private boolean bMoveOperate = false;
	/**
	 * Set to -1 by dispatchTouchEvent and raised to 0 by the first onTouchEvent call for an event,
	 * so a nested onTouchEvent reached through super.dispatchTouchEvent for the same event takes
	 * the early branches below.
	 */
	private int iDispatchTouchEventCheck = -1;

    private long downTick = 0;
    private Point downPoint = null;
    private Point lastMovePoint = null;
    private InfoView touchInfo;
	private InfoView touchOverlay;
	private KShapeOverlay touchShapeOverlay;
	CopyOnWriteArrayList<InfoView> m_infoViews = null;
	CopyOnWriteArrayList<KShapeOverlay> m_shapeOverlays = null;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The lists are read again on every event because the hit tests and the MOVE/UP branches
		// lock on them.
		m_infoViews = map.getInfoViews();
		m_shapeOverlays = map.getShapeOverlays();
		if (iDispatchTouchEventCheck > 0) {
			return false;
		}
		// Nested call for an event that is being forwarded to an info window child: a release is
		// reported as an info window click for the marker in touchInfo, and the event is consumed.
		if (iDispatchTouchEventCheck == 0) {// 如果一直返回false，事件会被传递到下一层View的onTouchEvent方法中
			if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				synchronized (m_infoViews) {
					map.onInfoWindowClick(touchInfo.marker);
					touchInfo = null;
				}
			}
			return true;
		}

		iDispatchTouchEventCheck ++;

		// Both hit tests only change state and return true on ACTION_DOWN; for other actions they
		// return false, so MOVE and UP always go to the first branch below.
		boolean bTouchOverlay = hitInfoOverlay(ev);
		boolean bTouchShapeOverlay = hitShapeOverlay(ev);
		// An open info window lies above the shapes, so it keeps the gesture.
		if (touchInfo != null) {
			bTouchShapeOverlay = false;
			touchShapeOverlay = null;
		}
		// No fresh hit: finish or continue a gesture already started on touchOverlay or
		// touchShapeOverlay.
		if (!bTouchOverlay && !bTouchShapeOverlay) {// InfoView 和 ShapeOverlay非如下操作
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				synchronized (m_infoViews) {
					if (touchOverlay != null) {
						upInfoView(touchOverlay, ev);
						touchOverlay = null;
						bMoveOperate = false;
						return true;
					}
				}

				synchronized (m_shapeOverlays) {
					if (touchShapeOverlay != null) {
						upShapeOverlay(touchShapeOverlay, ev);
						touchShapeOverlay = null;
						bMoveOperate = false;
						return true;
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:
				synchronized (m_infoViews) {
					// Marker drag: before 500 ms, a move that leaves the marker rectangle cancels
					// the press; a move that stays inside is consumed without moving the marker;
					// after 500 ms, or once dragging, the marker follows the finger.
					if (touchOverlay != null && touchOverlay.marker != null // 命中InfoView
							&& touchOverlay.marker.isDraggable()) { // marker可拖动
						// 未到长按时间时，移出marker范围则放弃后续操作
						if (!bMoveOperate && (System.currentTimeMillis() - downTick <= MARKER_LONG_PRESS_TIME)) {
							Rect markerRect = new Rect();
							touchOverlay.getMarkerHitRect(markerRect);
							if (!markerRect.contains((int) ev.getX(), (int) ev.getY())) {
								touchOverlay = null;
								return false;
							}
						} else {
							moveInfoView(touchOverlay, ev);
							if ( !bMoveOperate ) {
								map.onMarkerDragStart(touchOverlay.marker);
							}
							bMoveOperate = true;
							map.onMarkerDrag(touchOverlay.marker);
						}
						return true;
					}
				}
				synchronized (m_shapeOverlays) {
					if (touchShapeOverlay != null
							&& isShapeOverlayNeedCheckDrag(touchShapeOverlay)) {
						// 判断是否长按
						if (bMoveOperate
								|| (System.currentTimeMillis() - downTick > MARKER_LONG_PRESS_TIME)) {
							moveShapeOverlay(touchShapeOverlay, ev);
							if (!bMoveOperate) {
								map.onShapeOverlayDragStart(touchShapeOverlay,
										new Point((int) ev.getX(), (int) ev
												.getY()));
							}
							bMoveOperate = true;
						} else {// 判断是否在拖动容差范围内，如果是的话超时长按受理，不是放弃后续操作
							// Squared distance from the press point, e.g. a move of (6, 7) gives
							// 36 + 49 = 85 < 100, so the press is kept; a move of (8, 7) gives
							// 113, so it is dropped.
							int distance = (int) (Math.pow(new Point(
									(int) ev.getX() - downPoint.x,
									(int) ev.getY() - downPoint.y).x, 2) + Math
									.pow(new Point((int) ev.getX()
											- downPoint.x, (int) ev.getY()
											- downPoint.y).y, 2));
							int d = (int) Math
									.pow(MOVE_GESTURE_BE_INVALID_PIXEL_DIS, 2);
							if (distance < d) {
								return true;
							} else {
								touchShapeOverlay = null;
								return false;
							}
						}

						return true;
					}
				}

				break;
			}

			// Gestures that began on an info window are handed to the child views, which brings
			// the nested call described above.
			if (touchInfo != null) {
				return super.dispatchTouchEvent(ev);
			}
			return false;
		} else { // 下面是 InfoView 和 ShapeOverlay 的命中
			synchronized (m_infoViews) {
				// When a marker and a shape are both hit, the one above wins: marker z 2.0 against
				// shape z 1.5 gives diff 0.5, so the shape is dropped; equal z within 1e-6 falls
				// back to the larger overlay id.
				if (touchOverlay != null && touchOverlay.marker != null
						&& touchShapeOverlay != null) {
					float diff = touchOverlay.marker.getZIndex()
							- touchShapeOverlay.getZIndex();
					if (diff > FLOAT_ACCURACY
							|| (Math.abs(diff) <= FLOAT_ACCURACY && touchOverlay.marker
									.getOverlayId() > touchShapeOverlay
									.getOverlayId())) {
						touchShapeOverlay = null;
					} else {
						touchOverlay = null;
					}
				}
			}
		}
		// 长按逻辑的前处理
		downTick = System.currentTimeMillis();// 按下的时间
		// Reached only after a hit on ACTION_DOWN, so these fields record where and when the press
		// began for the long-press and tolerance checks.
		downPoint = new Point((int) ev.getX(), (int) ev.getY());//按下的点坐标
        lastMovePoint = downPoint;
		bMoveOperate = false;
		// A hit shape that is clickable but not draggable returns false, so the tap goes to lower
		// views; singleTapUpOverlayClick can then report it from touchShapeOverlay.
		if (touchShapeOverlay == null
				|| isShapeOverlayNeedCheckDrag(touchShapeOverlay)) {
			// 若命中的ShapeOverlay不能拖动直接返回false 等待ViewGroup.dispatchTouchEvent()派发给下一层视图
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks the native core whether the touch falls on each visible shape that has a click listener
	 * or is draggable, and keeps the first match in list order.
	 */
	private boolean hitShapeOverlay(MotionEvent e) {
		boolean ret = false;
		if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			touchShapeOverlay = null;
			synchronized (m_shapeOverlays) {
				for (int i = 0; i < m_shapeOverlays.size(); i++) {
					KShapeOverlay shapeOverlay = (KShapeOverlay) m_shapeOverlays
							.get(i);
					if (shapeOverlay.isVisible()
							&& (isShapeOverlayNeedCheckClick(shapeOverlay) || isShapeOverlayNeedCheckDrag(shapeOverlay))) {
						boolean isTouch = false;
						// 调用jni接口判断
						synchronized (map.m_OverlayProcSync) {
							// The native core takes y measured from the bottom, e.g. a view height
							// of 800 and touch y 100 become 700.
							isTouch = MapCore.selectOverlay(new Point(
																(int) e.getX(),
																(int) (map
																		.getViewHeight() - e
																		.getY())),
														shapeOverlay
																.getOverlayId());
						}

						if (isTouch) {
							touchShapeOverlay = shapeOverlay;
							return true;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * A shape is click-tested only if the map has a listener registered for its concrete type.
	 */
	private boolean isShapeOverlayNeedCheckClick(KShapeOverlay shapeOverlay) {
		if (shapeOverlay instanceof KArc) {
			return map.m_mapArcClickListener != null;
		} else if (shapeOverlay instanceof KCircle) {
			return map.m_mapCircleClickListener != null;
		} else if (shapeOverlay instanceof KGroundOverlay) {
			return map.m_mapGroundOverlayClickListener != null;
		} else if (shapeOverlay instanceof KPolyline) {
			return map.m_mapPolylineClickListener != null;
		} else if (shapeOverlay instanceof KPolygon) {
			return map.m_mapPolygonClickListener != null;
		}
		return false;
	}

	private boolean isShapeOverlayNeedCheckDrag(KShapeOverlay shapeOverlay) {
        if(shapeOverlay instanceof KArc) {
        	return ((KArc)shapeOverlay).isDraggable();
        } else if(shapeOverlay instanceof KCircle) {
			return ((KCircle) shapeOverlay).isDraggable();
        } else if(shapeOverlay instanceof KGroundOverlay) {
			return ((KGroundOverlay) shapeOverlay).isDraggable();
        } else if(shapeOverlay instanceof KPolyline) {
			return ((KPolyline) shapeOverlay).isDraggable();
        } else if(shapeOverlay instanceof KPolygon) {
			return ((KPolygon) shapeOverlay).isDraggable();
		} else {
			return false;
		}
    }
	
	/**
	 * Returns false when an info window is hit (setting touchInfo), and true only when a marker is
	 * hit (setting touchOverlay), so an info window hit never counts as an overlay hit.
	 */
	public boolean hitInfoOverlay(MotionEvent e) {

		if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			touchOverlay = null;
			touchInfo = null;
			synchronized (m_infoViews) {
				// Only the first entry with a view that is not GONE is tested; the loop stops
				// after it whether or not it was hit.
				for (InfoView info : m_infoViews) {
					if (info.infoView == null
							|| info.infoView.getVisibility() == View.GONE) {
						continue;
					}
					Rect markerRect = new Rect();
					info.getInfoHitRect(markerRect);
					if (markerRect.contains((int) e.getX(), (int) e.getY())) {
						touchInfo = info;
						return false;
					} else {
						break;
					}
				}
				
				// A marker is a candidate only if it is visible, is clickable with a marker
				// listener set or is draggable, and is not the substitute marker.
				for (InfoView info : m_infoViews) {
					if (info.marker != null
							&& info.marker.isVisible()
							&& ((map.m_markerClickListener != null && info.marker
									.isClickable()) || info.marker.isDraggable())
							&& ( ( m_infowindowSubtitude == null ) || ( ! ( info.marker.equals( m_infowindowSubtitude ) ) ) ) ) {
						Rect markerRect = new Rect();
						info.getMarkerHitRect(markerRect);
						if (markerRect.contains((int) e.getX(), (int) e.getY())) {
							touchOverlay = info;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Repositions info views after the map moves and redraws on the UI thread; onPostRefresh does
	 * the redraw from other threads.
	 */
	@Override
	public void onRefresh() {
		CopyOnWriteArrayList<InfoView> infoViews = map.getInfoViews();
		synchronized (infoViews) {
			for (InfoView infoView : infoViews) {
				infoView.recalcPos();
			}
		}
		invalidate();
	}

	/**
	 * Does not call super, so children only get events that onTouchEvent forwards.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		iDispatchTouchEventCheck = -1;
		return onTouchEvent(ev);
	}

	@Override
	public void onPostRefresh() {
		postInvalidate();
	}

	/**
	 * Hides every other marker's info window so that only the one for info stays shown; both
	 * info.marker and each list entry's marker must be non-null.
	 */
	public void onInfowindowRefresh(InfoView info) {
		if (info != null) {
			CopyOnWriteArrayList<InfoView> infoViews = map.getInfoViews();
			synchronized (infoViews) {
				for (InfoView tempInfo : infoViews) {
					if (!info.marker.getId().equals(tempInfo.marker.getId())
							&& tempInfo.marker.isInfoWindowShown()) {
						tempInfo.marker.hideInfoWindow();
					}
				}
			}
		}
	}

	/**
	 * Places the marker at the map location under the finger.
	 */
	public void moveInfoView(InfoView info, MotionEvent ev) {
		Point point = new Point((int) ev.getX(), (int) ev.getY());
		KLatLng latLng = map.getProjection().fromScreenLocation(point);
		info.marker.setPosition(latLng);
	}

	/**
	 * A release without a drag is a click, reported only if the marker is clickable; after a drag,
	 * the marker is placed one final time and the drag end is reported.
	 */
	public void upInfoView(InfoView info, MotionEvent ev) {
		if (bMoveOperate == false) {
			if (info.marker != null && info.marker.isClickable()) {
				map.onMarkerClick(info.marker);
			}
		} else {
			moveInfoView(info, ev);
			map.onMarkerDragEnd(info.marker);
		}
	}

	/**
	 * Same tap/drag split as upInfoView, but shapes are always reported as clicks, since only
	 * shapes with listeners or drag enabled are hit.
	 */
	private void upShapeOverlay(KShapeOverlay shapeOverlay, MotionEvent ev) {
		Point point = new Point((int) ev.getX(), (int) ev.getY());
		if (bMoveOperate == false) {
			map.onShapeOverlayClick(shapeOverlay, point);
		} else {
			moveShapeOverlay(shapeOverlay, ev);
			map.onShapeOverlayDragEnd(shapeOverlay, point);
		}
	}

	private void moveShapeOverlay(KShapeOverlay shapeOverlay, MotionEvent ev) {
		Point curPoint = new Point((int) ev.getX(), (int) ev.getY());
        // Moves under 2 pixels on both axes are skipped, and lastMovePoint is kept so the small
        // steps add up into a later move.
        if ( ( Math.abs(curPoint.x - lastMovePoint.x) < 2 ) && ( Math.abs(curPoint.y - lastMovePoint.y) < 2 ) ) {
            return;
        } else {
            KLatLng prevLatLng = map.getProjection().fromScreenLocation(lastMovePoint);
            KLatLng curLatLng = map.getProjection().fromScreenLocation(curPoint);
            // Shapes move by the geographic delta between the last and current points, e.g. points
            // at latitudes 30.0 and 30.1 shift the shape 0.1 north.
            KLatLng moveLatLng = new KLatLng(curLatLng.latitude - prevLatLng.latitude, curLatLng.longitude - prevLatLng.longitude);
            if (shapeOverlay instanceof KArc) {
                ((KArc) shapeOverlay).move(moveLatLng);
            } else if (shapeOverlay instanceof KCircle) {
                ((KCircle) shapeOverlay).move(moveLatLng);
            } else if (shapeOverlay instanceof KGroundOverlay) {
                ((KGroundOverlay) shapeOverlay).move(moveLatLng);
            } else if (shapeOverlay instanceof KPolyline) {
                ((KPolyline) shapeOverlay).move(moveLatLng);
            } else if (shapeOverlay instanceof KPolygon) {
                ((KPolygon) shapeOverlay).move(moveLatLng);
            }
            //赋值本次坐标
            lastMovePoint = curPoint;
        }
        // Runs even when the move was skipped and reports touchShapeOverlay, not the parameter.
        map.onShapeOverlayDrag(touchShapeOverlay, curPoint);
	}

	/**
	 * Rebuilds the children in the map's current list order, which sets their drawing order.
	 */
	public void reSort() {
		removeAllViews();
		addAllInfoView();
	}

	public void addAllInfoView() { // add all info view to group
		CopyOnWriteArrayList<InfoView> infoViews = map.getInfoViews();
		synchronized (infoViews) {
			for (int i = 0; i < infoViews.size(); i++) {
				addView(infoViews.get(i));
			}
		}
	}
	
	public void setInfowindowSubtitude( KMarker subtitude ) {
		m_infowindowSubtitude = subtitude;
	}

	/**
	 * Reports a click on a shape kept from a press that onTouchEvent passed on, and clears it so
	 * it fires once.
	 */
	public boolean singleTapUpOverlayClick(MotionEvent e) {
		synchronized (m_shapeOverlays) {
			if (touchShapeOverlay != null) {
				Point point = new Point((int) e.getX(), (int) e.getY());
				map.onShapeOverlayClick(touchShapeOverlay, point);
	
				touchShapeOverlay = null;
				return true;
			}
		}
		
		return false;
	}
}
