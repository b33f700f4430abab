/*
 * Shows one voice message in a chat list, using the right-hand layout when isMe and the left-hand
 * one otherwise, and plays it through the shared Audio instance when tapped. showView binds the
 * holder once, resetView toggles the sides, and displayView starts a download whose callbacks set
 * the fill bar. A tap plays the file already on disk, starts the matching VoiceProgressView and
 * hands it, with the entity, to the static PlayListener. When Audio reports the end of playback,
 * that listener stops the animation and clears the entity's open flag.
 */
package com.talvetor.guahao.push.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.util.ChatAudioDownloader;
import com.talvetor.guahao.view.FillView;
import com.talvetor.guahao.view.VoiceProgressView;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;

public class AudioChatView extends ChatView<String> implements View.OnClickListener {

	/**
	 * Static, so all views share it. Each new view registers it on the shared Audio, and
	 * setView points it at whichever view is playing.
	 */
	private static PlayListener payListener;

	private ViewHolder viewHolder = null;
	private Audio audio = null;
	private ChatAudioDownloader downloader = null;
	private OpenableEntity entity;

	private static String url = "";
	private IReadListener readListener;

	public static interface IReadListener {

		public void read();
	}

	public AudioChatView(Context context) {
		super(context);
		initAudio();
	}

	public AudioChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAudio();
	}

	public AudioChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAudio();
	}

	private void initAudio() {

		// Every view shares one Audio; setPlayListener overwrites the listener each time, but
		// because payListener is static it is always the same object.
		audio = Audio.getInstance(mContext);
		downloader = new ChatAudioDownloader(mContext);
		if (payListener == null) {
			payListener = new PlayListener();
		}
		audio.setPlayListener(payListener);
	}

	@Override
	public View getView() {

		View view = null;

		view = inflater.inflate(R.layout.chatview_audio, null);

		return view;
	}

	/**
	 * Plays only when the downloaded file already exists; otherwise the tap does nothing.
	 * setOpenableEntity must have been called first, since entity is used here.
	 */
	@Override
	public void onClick(View v) {

		File file = downloader.getFile(getEntity());

		if (file.exists() && !url.equals(getEntity())) {

			String filePath = downloader.getFile(getEntity()).getAbsolutePath();
			// The previous message must be stopped first: stop() calls the PlayListener while it
			// still points at the old view, closing that view and its entity before setView
			// retargets the listener.
			audio.tryToStop();
			VoiceProgressView view ;
			if (isMe) {
				view = viewHolder.rightVoiceView;
			} else {
				view = viewHolder.leftVoiceView;
			}
			view.startView();
			payListener.setView(view,entity);
			audio.playAudio(filePath);
			entity.setOpen(true);
			
			// Only incoming unread messages are marked, by telling both the entity's listener and
			// the read listener; setReadListener must have been called for that case.
			if (!isMe&&!entity.isRead()) {
				entity.getListener().clicked();
				readListener.read();
			}
		}

	}

	@Override
	public void showView(View view) {

		// The holder is built once per view and reused; resetView and displayView rerun on every
		// bind.
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			initView(viewHolder, view);
		}
		resetView();
		displayView(viewHolder);
	}

	private void initView(ViewHolder holder, View view) {

		holder.leftLayout = (LinearLayout) view.findViewById(R.id.audio_info_l);
		holder.leftVoiceView = (VoiceProgressView) view
				.findViewById(R.id.audio_time_l_viocepv);
		holder.leftTimeTv = (TextView) view.findViewById(R.id.audio_time_l);
		holder.rightLayout = (LinearLayout) view
				.findViewById(R.id.audio_info_r);
		holder.rightVoiceView = (VoiceProgressView) view
				.findViewById(R.id.audio_time_r_viocepv);
		holder.rightTimeTv = (TextView) view.findViewById(R.id.audio_time_r);
		holder.leftFillView = (FillView) view.findViewById(R.id.fill_view_l);
		holder.rightFillView = (FillView) view.findViewById(R.id.fill_view_r);
	}

	private void resetView() {

		int meVisible = isMe ? View.VISIBLE : View.GONE;
		int otherVisible = isMe ? View.GONE : View.VISIBLE;
		viewHolder.rightLayout.setVisibility(meVisible);
		viewHolder.leftLayout.setVisibility(otherVisible);
		// setOnClickListener in displayView makes the view clickable again, so clicks come back
		// only after the download has been started.
		setClickable(false);
	}

	private void displayView(ViewHolder holder) {

		TextView time;
		if (isMe) {
			time = viewHolder.rightTimeTv;
		} else {
			time = viewHolder.leftTimeTv;
		}
		VoiceProgressView view;
		if (isMe) {
			view = viewHolder.rightVoiceView;
		} else {
			view = viewHolder.leftVoiceView;
		}

		view.showView(isMe ? VoiceProgressView.VoiceType.my : VoiceProgressView.VoiceType.other);
		// The downloader gets the time label and the message key; its AudioDownload callbacks then
		// size the fill bar.
		downloader.downloadAudioFile(time, getEntity(), new AudioDownload(
				holder));
		setTag(getEntity());
		setOnClickListener(this);
	}

	class AudioDownload implements ChatAudioDownloader.IChatAudio {

		ViewHolder holder;

		public AudioDownload(ViewHolder holder) {

			this.holder = holder;
		}

		/**
		 * The side is picked by which layout resetView made visible. fill is scaled against 30: a
		 * fill of 15 on a bar with max level 100 gives level 100 * 15 / 30 = 50.
		 */
		@Override
		public void succeed(int fill) {

			if (viewHolder.rightLayout.getVisibility() == View.VISIBLE) {
				int i = viewHolder.rightFillView.getMaxLevel() * fill / 30;
				holder.rightFillView.setLevel(i);
			} else {
				int i = viewHolder.leftFillView.getMaxLevel() * fill / 30;
				holder.leftFillView.setLevel(i);
			}

		}

		@Override
		public void fail() {

			if (viewHolder.rightLayout.getVisibility() == View.VISIBLE) {
				holder.rightFillView.setLevel(0);
			} else {
				holder.leftFillView.setLevel(0);
			}
		}

	}

	/**
	 * Holds at most one view/entity pair; onFinishPlay clears both, so a second end-of-play call
	 * does nothing.
	 */
	static class PlayListener implements Audio.AudioPlayListener {

		private VoiceProgressView view;
		private OpenableEntity openable;

		public void setView(VoiceProgressView view, OpenableEntity entity) {
			this.view = view;
			openable = entity;
		}

		@Override
		public void onFinishPlay() {
			if (view != null) {
				view.stopView();
				openable.setOpen(false);
				view = null;
				openable = null;
			}
		}
	}

	private class ViewHolder {

		private LinearLayout leftLayout;
		private FillView leftFillView;
		private VoiceProgressView leftVoiceView;
		private TextView leftTimeTv;

		private LinearLayout rightLayout;
		private FillView rightFillView;
		private VoiceProgressView rightVoiceView;
		private TextView rightTimeTv;
	}

	/**
	 * Marks this view as the playing one after a rebind by starting its animation and pointing the
	 * shared listener at it; showView must have run, since viewHolder is read.
	 */
	public void setAudioOpened() {

		VoiceProgressView view ;
		if (isMe) {
			view = viewHolder.rightVoiceView;
		} else {
			view = viewHolder.leftVoiceView;
		}
		view.startView();
		payListener.setView(view,entity);
	}

	public void setOpenableEntity(OpenableEntity entity) {

		this.entity = entity;
	}
	
	public void setReadListener(IReadListener readListener) {
		
		this.readListener = readListener;
	}

}
