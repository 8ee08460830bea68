/*
 * Shows a day, hour, minute and second countdown in an inflated layout and advances it once per
 * second by posting itself as a Runnable. setCountDownTime splits a millisecond duration into the
 * four int fields, then calls stop and start to reset the posting loop. On each tick, countdown
 * decrements the fields and showTime renders them and notifies the listener. The isRun flag is
 * shared by start, stop, run and countdown; countdown clears it when every field is already zero,
 * which ends the loop.
 */
package com.cyroza.ecmall.core.widget.timer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;

public class TimerControlView extends LinearLayout implements Runnable{ 
	TextView mDay;
	TextView mDayWords;
	TextView mHour;
	TextView mMinute;
	TextView mSecond;

	TextView mHourColon;
	TextView mMinuteColon;
	TextView mSecondColon;

	/**
	 * Remaining time parts. setCountDownTime and countdown keep hour in 0..23 and minute and
	 * second in 0..59, while day has no upper bound.
	 */
	private int day; 
	private int hour; 
	private int minute; 
	private int second; 
	private final int DEFAULT_TEXT_COLOR = 0xffef3030;


	/**
	 * True while the one-second loop should keep reposting. It is cleared by stop, or by countdown
	 * when the time is already zero.
	 */
	private boolean isRun = false;
	/**
	 * Set from the timeWay attribute. When true, setTimeSplitWork puts unit characters into the
	 * separators and shows the third one.
	 */
	private boolean isChinesTimeWork = false;
	public interface OnCountDownListener{
		void onTick(); 
		void onFinish();
	}
	private OnCountDownListener mListener;

	public TimerControlView(Context context) {
		super(context);
		this.initView(context, null);
	}

	public TimerControlView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.initView(context, attrs);
	}
	public TimerControlView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.initView(context, attrs);
	}  

	/**
	 * The layout must be inflated and every view found before the attribute block runs, because
	 * each setter it calls writes to these fields. Without attrs no styling is applied, and the
	 * separators stay as the layout defines them.
	 */
	private void initView(Context context, AttributeSet attrs){
		View view = LayoutInflater.from(context).inflate(R.layout.count_down_control_view, this, true);

		mDay = (TextView)view.findViewById(R.id.pd_time_count_down_day_tv);
		mDayWords = (TextView)view.findViewById(R.id.pd_time_count_down_day_words_tv);
		mHour = (TextView)view.findViewById(R.id.pd_time_count_down_hour_tv);
		mMinute = (TextView)view.findViewById(R.id.pd_time_count_down_min_tv);
		mSecond = (TextView)view.findViewById(R.id.pd_time_count_down_sec_tv);

		mHourColon = (TextView)view.findViewById(R.id.pd_time_count_down_hour_colon_tv);
		mMinuteColon = (TextView)view.findViewById(R.id.pd_time_count_down_min_colon_tv);
		mSecondColon = (TextView)view.findViewById(R.id.pd_time_count_down_second_colon_tv); 

		if (attrs != null) {  
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimerControlView);
			// A missing size falls back to 12, which setTextSize applies as raw pixels.
			float textSize = typedArray.getDimensionPixelSize(R.styleable.TimerControlView_tmerTextSize, 12);
			setTextSize(textSize);
			isChinesTimeWork = typedArray.getBoolean(R.styleable.TimerControlView_timeWay, false);
			setTimeSplitWork();
			setTextColor(typedArray.getColor(R.styleable.TimerControlView_tmerTextColor, DEFAULT_TEXT_COLOR));
			setColonColor(typedArray.getColor(R.styleable.TimerControlView_tmerColonColor, DEFAULT_TEXT_COLOR));
			setCellBackgroundResource(typedArray.getResourceId(R.styleable.TimerControlView_tmerCellBackground, R.drawable.custom_count_down_time_bg));
			typedArray.recycle();
		}

		mDay.setGravity(Gravity.CENTER);
		mHour.setGravity(Gravity.CENTER);
		mMinute.setGravity(Gravity.CENTER);
		mSecond.setGravity(Gravity.CENTER);

		mHourColon.setGravity(Gravity.CENTER);
		mMinuteColon.setGravity(Gravity.CENTER);

		mDayWords.setGravity(Gravity.CENTER);
	}

	/**
	 * In Chinese mode the three separators get the characters for hour, minute and second, and the
	 * third one is shown. Otherwise the third separator is hidden.
	 */
	private void setTimeSplitWork() {
		if (isChinesTimeWork) {
			mHourColon.setText("时");
			mMinuteColon.setText("分");
			mSecondColon.setText("秒");
			mSecondColon.setVisibility(View.VISIBLE);
		}else {
			mSecondColon.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Sizes are in pixels and go to both the number cells and the separators.
	 */
	public void setTextSize(float textSize){
		mDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mDayWords.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		mHourColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mMinuteColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); 
		mSecondColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * Colours only the digits and the day label; the separators are coloured by setColonColor.
	 */
	public void setTextColor(int textColor){
		mDay.setTextColor(textColor);
		mHour.setTextColor(textColor);
		mMinute.setTextColor(textColor);
		mSecond.setTextColor(textColor);
		mDayWords.setTextColor(textColor); 
	}

	/**
	 * Backgrounds go on the four number cells, not on the separators or the day label.
	 */
	public void setCellBackgroundResource(int resourceId){
		mDay.setBackgroundResource(resourceId);
		mHour.setBackgroundResource(resourceId);
		mMinute.setBackgroundResource(resourceId);
		mSecond.setBackgroundResource(resourceId);
	}  

	public void setColonColor(int colonColor){
		mHourColon.setTextColor(colonColor);
		mMinuteColon.setTextColor(colonColor);
		mSecondColon.setTextColor(colonColor);
	}

	public void setOnCountDownListener(OnCountDownListener listener){
		this.mListener = listener;
	}

	/**
	 * Writes 00 into the hour, minute and second cells without stopping the loop, changing the
	 * fields or touching the day cell, so a later tick overwrites it.
	 */
	public void finish(){
		mHour.setText("00");
		mMinute.setText("00");
		mSecond.setText("00");
	}  
	/**
	 * Optional view that showTime hides once all four fields reach zero.
	 */
	private View parentView;

	/**
	 * Negative input is clamped to 0. Example: 90061000 ms gives day 1, hour 1, minute 1, second
	 * 1. Calling stop before start removes any pending post, so two loops never run at once.
	 */
	public void setCountDownTime(long countDownTime, View parent){  
		if (countDownTime < 0) countDownTime = 0;
		second = (int) (countDownTime / 1000) % 60;
		minute = (int) (countDownTime / (1000 * 60) % 60);
		hour = (int) (countDownTime / (1000 * 60 * 60) % 24);
		day = (int) (countDownTime / (1000 * 60 * 60 * 24));
		this.parentView = parent;
		stop();
		start();
	}
	/**
	 * The day cell and its label show only when day is positive. onTick fires on every render. On
	 * a render where all fields are zero, the parent is hidden and onFinish fires after onTick.
	 */
	private void showTime(){ 
		if(day > 0){
			mDay.setVisibility(View.VISIBLE);
			mDayWords.setVisibility(View.VISIBLE);
			mDay.setText(unitFormat(day));
		} else {
			mDay.setVisibility(View.GONE);
			mDayWords.setVisibility(View.GONE);
		} 
		mHour.setText(unitFormat(hour));
		mMinute.setText(unitFormat(minute));
		mSecond.setText(unitFormat(second)); 
		if (day == 0 && hour == 0 && minute == 0 && second == 0 && parentView != null) {
			this.parentView.setVisibility(GONE);
		}
		if(mListener != null){
			mListener.onTick();
		}

		if(day == 0 && hour == 0 && minute == 0 && second == 0 && mListener != null){
			mListener.onFinish();
		}
	}

	/**
	 * Borrows down the units, so 1 day 00:00:00 becomes 0 days 23:59:59. second is set to 60 so
	 * that the shared decrement below leaves 59. When everything is zero it clears isRun and
	 * leaves the fields unchanged.
	 */
	private void countdown(){ 
		if(second == 0){
			if(minute == 0){
				if(hour == 0){
					if(day == 0){
						isRun = false;
						return;
					} else {
						day--;
						hour = 23;
					}
				} else {
					hour--;
				}
				minute = 59;
			} else {
				minute--;
			} 
			second = 60;
		}
		second--;
	} 

	public boolean isRun(){
		return this.isRun;
	}

	/**
	 * Decrements before the first render, so a 5000 ms countdown first shows 00:00:04. With 0 ms,
	 * countdown clears isRun, showTime still renders 00 and fires onFinish, and the posted run
	 * only removes its callback.
	 */
	public void start(){
		isRun = true;
		countdown();
		showTime();
		postDelayed(this, 1000);
	}

	public void stop(){
		isRun = false;
		removeCallbacks(this);
	}  

	/**
	 * Each tick decrements, then renders. When countdown finds the time already zero, run returns
	 * without rendering or reposting. So onFinish comes on the tick that first shows zero, and the
	 * next tick ends the loop.
	 */
	public void run() {
		if(isRun){ 
			countdown();
			if(!isRun){
				return;
			}
			showTime();
			postDelayed(this, 1000);
		} else {
			removeCallbacks(this);
		}
	}

	/**
	 * Pads 0..9 to two digits (7 becomes 07), prints larger values as they are, and renders
	 * negatives as 00.
	 */
	private static String unitFormat(long i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Long.toString(i);
		else if(i > 0){
			retStr = Long.toString(i);
		}else {
			retStr = "00";
		}
		return retStr;
	}  
}
