/*
 * Binds consult chat messages into list rows. Each row is inflated from one layout that holds both
 * an other-party bubble on the left and an own bubble on the right, and setView shows only one of
 * them per message. Each bubble can show text, a voice clip, a time and a strip of image
 * thumbnails, and each part is hidden when its field is null or empty. Voice playback state is
 * shared across rows: playingEntity and playingView record the message and voice view now
 * animating, the message's isOpen flag lets a rebound row restart or stop its animation, and the
 * click and finish listeners update both.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.push.chat.ImagePreviewActivity;
import com.talvetor.guahao.util.ChatAudioDownloader;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.view.VoiceProgressView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter<T> extends BaseItemListAdapter<ConsultHistoryMessage> {

	private LayoutInflater inflate;

	private ImageLoader imageLoader;

	private ChatAudioDownloader audioDownloder;

	private Audio audio;

	private String doctorPhoto;

	/**
	 * The voice view whose animation is running now. It is reassigned on each audio click and
	 * whenever a row bound to an open message is drawn, and it is stopped before another view
	 * starts.
	 */
	private VoiceProgressView playingView;

	/**
	 * The message most recently marked as playing.
	 */
	private ConsultHistoryMessage playingEntity;

	/**
	 * Caches the child views of both bubbles in one row so a recycled row skips findViewById.
	 * Fields ending in L belong to the left (other party) bubble, and fields ending in R to the
	 * right (own) bubble.
	 */
	public static class ViewHolder {
		public TextView textViewL;
		public LinearLayout imageContainerL;
		public ProgressBar progressL;
		public View audioLayoutL;
		public TextView audioTextL;
		public TextView timeTextL;
		public ImageView photoL;
		public View mainLayoutL;
		public VoiceProgressView voiceLeftPv;

		public TextView textViewR;
		public LinearLayout imageContainerR;
		public ProgressBar progressR;
		public View audioLayoutR;
		public TextView audioTextR;
		public TextView timeTextR;
		public View mainLayoutR;
		public VoiceProgressView voiceRightPv;
	}

	/**
	 * doctorPhoto is passed through ThumbnailUtils to load the avatar of every left-side message.
	 */
	public ChatListAdapter(Activity context, List<ConsultHistoryMessage> list,
			String doctorPhoto) {
		super(context, list);
		inflate = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance(context);
		audioDownloder = new ChatAudioDownloader(context);
		audio = Audio.getInstance(context);
		this.doctorPhoto = doctorPhoto;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultHistoryMessage entity = items.get(position);
		ViewHolder holder = null;
		// A recycled convertView already carries its ViewHolder as its tag, so only a fresh row
		// pays for inflation and the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			// One layout holds both sides, and setView hides the side not in use, so a row
			// recycled from the other sender is reset correctly.
			convertView = inflate.inflate(R.layout.chat_item_right, null);
			holder.textViewL = (TextView) convertView
					.findViewById(R.id.chatText_l);
			holder.imageContainerL = (LinearLayout) convertView
					.findViewById(R.id.image_flow_layout_l);
			holder.progressL = (ProgressBar) convertView
					.findViewById(R.id.progressBar1_l);
			holder.audioLayoutL = convertView.findViewById(R.id.audio_info_l);
			holder.audioTextL = (TextView) convertView
					.findViewById(R.id.audio_time_l);
			holder.timeTextL = (TextView) convertView
					.findViewById(R.id.datetime_l);
			holder.mainLayoutL = convertView.findViewById(R.id.layout_left);
			holder.photoL = (ImageView) convertView.findViewById(R.id.photo_l);
			holder.voiceLeftPv = (VoiceProgressView) convertView
					.findViewById(R.id.audio_time_l_viocepv);

			holder.textViewR = (TextView) convertView
					.findViewById(R.id.chatText_r);
			holder.imageContainerR = (LinearLayout) convertView
					.findViewById(R.id.image_flow_layout_r);
			holder.progressR = (ProgressBar) convertView
					.findViewById(R.id.progressBar1_r);
			holder.audioLayoutR = convertView.findViewById(R.id.audio_info_r);
			holder.audioTextR = (TextView) convertView
					.findViewById(R.id.audio_time_r);
			holder.timeTextR = (TextView) convertView
					.findViewById(R.id.datetime_r);
			holder.mainLayoutR = convertView.findViewById(R.id.layout_right);
			holder.voiceRightPv = (VoiceProgressView) convertView
					.findViewById(R.id.audio_time_r_viocepv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setView resets every child's visibility and content, because convertView may still show
		// a previous message.
		setView(entity, holder, parent);
		return convertView;
	}

	private void setView(final ConsultHistoryMessage entity, ViewHolder holder,
			ViewGroup parent) {
		// A user type of 0 draws the message on the right with VoiceType.my. Any other value draws
		// it on the left with the doctor photo and VoiceType.other.
		if (entity.get_userType() != 0) {
			holder.mainLayoutR.setVisibility(View.GONE);
			holder.mainLayoutL.setVisibility(View.VISIBLE);
			holder.voiceLeftPv.showView(VoiceProgressView.VoiceType.other);
			// Restores the animation on rebind. An open message restarts its animation and becomes
			// playingView, so a row scrolled back into view keeps animating; a recycled row left
			// over from a playing message is stopped.
			if (entity.isOpen()) {
				playingView = holder.voiceLeftPv;
				holder.voiceLeftPv.startView();
			} else {
				holder.voiceLeftPv.stopView();
			}
			imageLoader.displayImage(ThumbnailUtils
					.getThumbnailUrlForHeadImage(doctorPhoto), holder.photoL);
			if (entity.get_text() != null && !"".equals(entity.get_text())) {
				holder.textViewL.setVisibility(View.VISIBLE);
				holder.textViewL.setText(entity.get_text());
			} else {
				holder.textViewL.setVisibility(View.GONE);
			}

			if (entity.get_audio() != null && !"".equals(entity.get_audio())) {
				holder.audioLayoutL.setVisibility(View.VISIBLE);
				// The listener is rebuilt on every bind, so a recycled row plays its current
				// message and not the one it showed before.
				holder.audioLayoutL.setOnClickListener(new AudioOnClickListener(
						entity.get_audio(), holder.voiceLeftPv, entity));
				// Hands the duration text view and the audio source to the downloader, together
				// with a callback bound to this row's voice view and message.
				audioDownloder.downloadAudioFile(holder.audioTextL,
						entity.get_audio(), new AudioDownload(
								holder.voiceLeftPv, entity));
			} else {
				holder.audioLayoutL.setVisibility(View.GONE);
			}

			if (entity.get_date() != null && !"".equals(entity.get_date())) {
				holder.timeTextL.setVisibility(View.VISIBLE);
				holder.timeTextL.setText(entity.get_date());
			} else {
				holder.timeTextL.setVisibility(View.GONE);
			}

			// getImages never returns null. An empty or blank image field yields an empty list,
			// which hides the container.
			ArrayList<String> imgs = getImages(entity.get_image());
			if (imgs == null || imgs.size() == 0) {
				holder.imageContainerL.setVisibility(View.GONE);
			} else {
				holder.imageContainerL.setVisibility(View.VISIBLE);
				// Clears any thumbnail strip a recycled row may still hold before adding the new
				// one.
				holder.imageContainerL.removeAllViews();
				// Available width is the list's width less the 70dip margin. For example, at
				// density 3 a 1080px parent leaves 1080 - 210 = 870px, which PhotoShowView fills
				// with 180px (60dip) items and 9px (3dip) gaps.
				int width = parent.getWidth()
						- (int) context.getResources().getDimension(
								R.dimen.common_padding_70dip);
				int itemWidth = (int) context.getResources().getDimension(
						R.dimen.common_padding_60dip);
				int paddingWidth = (int) context.getResources().getDimension(
						R.dimen.common_padding_3dip);
				holder.imageContainerL.addView(new PhotoShowView(context, imgs,
						width, itemWidth, paddingWidth));
			}
		} else {
			// Mirrors the left branch for the user's own messages, without an avatar.
			holder.mainLayoutR.setVisibility(View.VISIBLE);
			holder.mainLayoutL.setVisibility(View.GONE);
			holder.voiceRightPv.showView(VoiceProgressView.VoiceType.my);
			if (entity.isOpen()) {
				playingView = holder.voiceRightPv;
				holder.voiceRightPv.startView();
			} else {
				holder.voiceRightPv.stopView();
			}
			if (entity.get_text() != null && !"".equals(entity.get_text())) {
				holder.textViewR.setVisibility(View.VISIBLE);
				holder.textViewR.setText(entity.get_text());
			} else {
				holder.textViewR.setVisibility(View.GONE);
			}

			if (entity.get_audio() != null && !"".equals(entity.get_audio())) {
				holder.audioLayoutR.setVisibility(View.VISIBLE);
				holder.audioLayoutR.setOnClickListener(new AudioOnClickListener(
						entity.get_audio(), holder.voiceRightPv, entity));
				audioDownloder.downloadAudioFile(holder.audioTextR,
						entity.get_audio(), new AudioDownload(
								holder.voiceRightPv, entity));
			} else {
				holder.audioLayoutR.setVisibility(View.GONE);
			}

			if (entity.get_date() != null && !"".equals(entity.get_date())) {
				holder.timeTextR.setVisibility(View.VISIBLE);
				holder.timeTextR.setText(entity.get_date());
			} else {
				holder.timeTextR.setVisibility(View.GONE);
			}

			ArrayList<String> imgs = getImages(entity.get_image());
			if (imgs == null || imgs.size() == 0) {
				holder.imageContainerR.setVisibility(View.GONE);
			} else {
				holder.imageContainerR.setVisibility(View.VISIBLE);
				holder.imageContainerR.removeAllViews();
				int width = parent.getWidth()
						- (int) context.getResources().getDimension(
								R.dimen.common_padding_70dip);
				int itemWidth = (int) context.getResources().getDimension(
						R.dimen.common_padding_60dip);
				int paddingWidth = (int) context.getResources().getDimension(
						R.dimen.common_padding_3dip);
				holder.imageContainerR.addView(new PhotoShowView(context, imgs,
						width, itemWidth, paddingWidth));
			}
		}
	}

	/**
	 * Opens the image preview screen at the tapped thumbnail's position within the given list.
	 */
	class GridOnItemClickListener implements AdapterView.OnItemClickListener {

		private ArrayList<String> imgs = new ArrayList<String>();

		GridOnItemClickListener(ArrayList<String> imgList) {
			imgs = imgList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			context.startActivity(ImagePreviewActivity.createIntent(context,
					imgs, position, true, false));
		}

	}

	/**
	 * Splits a comma-separated image field into entries in order. For example, "a.jpg,b.jpg" gives
	 * two entries, while null, "" or only spaces give an empty list. Entries are not trimmed, and
	 * String.split drops trailing empty pieces.
	 */
	private ArrayList<String> getImages(String imagePath) {
		ArrayList<String> list;
		if (imagePath == null || "".equals(imagePath.trim())) {
			list = new ArrayList<String>();
		} else {
			String[] images = imagePath.split(",");
			list = new ArrayList<String>();
			for (String img : images) {
				list.add(img);
			}
		}
		return list;
	}

	/**
	 * Stops whichever view playingView holds at the moment it runs, not the one current when it
	 * was created.
	 */
	class VoiceRunable implements Runnable {

		@Override
		public void run() {
			playingView.stopView();
		}
	}

	/**
	 * Stops the player only; isOpen flags and view animations stay as they were.
	 */
	public void stopAudio() {
		audio.stopAudio();
	}

	/**
	 * Starts playback for one message and moves the shared playing state to it.
	 */
	class AudioOnClickListener implements View.OnClickListener {

		String audioPath;

		private VoiceProgressView view;

		private ConsultHistoryMessage entity;

		public AudioOnClickListener(String audioPath, VoiceProgressView view,
				ConsultHistoryMessage entity) {
			this.audioPath = audioPath;
			this.view = view;
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			// The downloader maps the audio source to its local file, and playback reads that
			// file.
			String filePath = audioDownloder.getFile(audioPath)
					.getAbsolutePath();
			audio.playAudio(filePath);
			audio.setPlayListener(playListener);
			// Clears the previous message's open flag first so only one message stays marked open.
			// Clicking the same message again clears its flag and then sets it again.
			if (playingEntity != null) {
				playingEntity.setOpen(false);
			}
			playingEntity = entity;
			entity.setOpen(true);
			// Stops the previous animation before this view becomes playingView and starts its
			// own.
			if (playingView != null) {
				playingView.stopView();
			}
			playingView = this.view;
			playingView.startView();
		}

		/**
		 * On finish, clears this listener's message and stops the view that playingView holds at
		 * that moment.
		 */
		Audio.AudioPlayListener playListener = new Audio.AudioPlayListener() {

			@Override
			public void onFinishPlay() {
				entity.setOpen(false);
				playingView.stopView();
			}
		};

	}

	/**
	 * Download callback bound to one row's voice view and message.
	 */
	class AudioDownload implements ChatAudioDownloader.IChatAudio {
		private VoiceProgressView view;
		private ConsultHistoryMessage entity;

		public AudioDownload(VoiceProgressView view,
				ConsultHistoryMessage entity) {
			this.view = view;
			this.entity = entity;
		}

		@Override
		public void succeed(int duration) {

		}

		@Override
		public void fail() {
		}

	}

}
