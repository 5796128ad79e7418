/*
 * Turns each Android MotionEvent into TouchUnEvents sent to BrirodexManager.onEvent. A down or up
 * sends one event for the pointer that changed. A move sends one event per pointer, but skips a
 * pointer whose values match its last event. map holds the last event per pointer ID and is
 * cleared when the first finger goes down and when the last goes up, so a new gesture starts
 * empty.
 */
package com.brirodex.mobile.sdk.managers;

import android.view.MotionEvent;

import com.brirodex.mobile.sdk.events.TouchUnEvent;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.storage.InputDeviceData;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class MultiTouchManager {
	public final Map<Integer, TouchUnEvent> map = new HashMap<>();

	public void dispatchTouchEvent(BrirodexManager manager,  MotionEvent motionEvent)
	{
		if (manager == null)
			return;

		int action = motionEvent.getActionMasked();

		EventType eventType;

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:		//first Finger Down
				eventType = EventType.ON_PRESS_DOWN;
				map.clear();
				break;

			case MotionEvent.ACTION_POINTER_DOWN:		//other Finger Down
				eventType = EventType.ON_PRESS_DOWN;
				break;

			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_OUTSIDE:
				eventType = EventType.ON_MOVE;
				break;

			case MotionEvent.ACTION_UP:			//last Finger Up
				eventType = EventType.ON_PRESS_UP;
				map.clear();
				break;

			case MotionEvent.ACTION_POINTER_UP:	//other Finger Up
				eventType = EventType.ON_PRESS_UP;
				break;

			// Other actions, such as cancel or hover, send nothing and leave map unchanged.
			default:
				return;
		}

		int source = InputDeviceData.getSource(motionEvent.getSource());
		int deviceId = motionEvent.getDeviceId();

		if( eventType.equals(EventType.ON_MOVE) ) {
			for (int pointerIndex = 0; pointerIndex< motionEvent.getPointerCount(); pointerIndex++)
			{
			    int pointerId = motionEvent.getPointerId(pointerIndex);
				int toolType = InputDeviceData.getTool(motionEvent.getToolType(pointerIndex));

                TouchUnEvent lastItem = map.get(pointerId);

			    // Pressure is capped at 1, e.g. 1.2 is sent as 1.0, before it is compared or
			    // stored.
			    TouchUnEvent event = new TouchUnEvent(eventType, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex),
			    		motionEvent.getSize(pointerIndex), Math.min(motionEvent.getPressure(pointerIndex),1), motionEvent.getOrientation(pointerIndex),
                        pointerId, source, toolType, deviceId);

				// A moved pointer is reported and stored only when isValuesEqual finds a
				// difference from its last event, so a still finger in a multi-finger move sends
				// nothing.
				if (lastItem == null || !isValuesEqual(lastItem,event)){
                    map.put(pointerId, event);
					manager.onEvent(event);
				}
			}
		}
		else {
			// For down and up only the pointer at getActionIndex changed, so a single event is
			// sent and stored as that pointer's last value.
			int pointerIndex = motionEvent.getActionIndex();
			int pointerId = motionEvent.getPointerId(pointerIndex);
		    int toolType = InputDeviceData.getTool(motionEvent.getToolType(pointerIndex));
		    TouchUnEvent event = new TouchUnEvent(eventType, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex),
		    		   motionEvent.getSize(pointerIndex), Math.min(motionEvent.getPressure(pointerIndex), 1),motionEvent.getOrientation(pointerIndex),
		    		   pointerId, source, toolType, deviceId);
			map.put(pointerId, event);
			manager.onEvent(event);
		}
	}
	
	
	public void release()
	{
		map.clear();
	}

	/**
	 * Compares value arrays from index 2 on, so the first two slots never count as a difference.
	 * Null matches only null, and arrays of different lengths are never equal.
	 */
	public boolean isValuesEqual(TouchUnEvent itemA, TouchUnEvent itemB) {
		if(itemA.getValues().length != itemB.getValues().length){
			return false;
		}
		for(int i=2; i < itemA.getValues().length; i++){
			Object objectA = itemA.getValues()[i];
			Object objectB = itemB.getValues()[i];

			if((objectA == null && objectB != null)
					|| (objectA != null && !objectA.equals(objectB))){
				return false;
			}
		}
		return true;
	}
}
