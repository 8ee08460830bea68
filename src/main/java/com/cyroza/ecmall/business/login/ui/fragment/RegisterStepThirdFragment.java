/*
 * Runs the optional profile step after registration: the user may set a nickname, a gender and a
 * photo, and must give at least one before saving. The photo comes back from a capture activity
 * through onActivityResult and is kept as a Bitmap. On save it is JPEG-encoded and uploaded
 * together with a JSON body holding nickname and gender. The save button's enabled state is driven
 * by the nickname watcher, the gender radio group and the photo result. After a successful save,
 * the flow goes either to the interest page or to NewRegisterActivity's own dispatch.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.cyroza.ecmall.business.login.task.ModifyUserInfoTask;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.util.LoginConfig;
import com.cyroza.ecmall.business.login.view.LoginCircleImageView;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.ecmall.login.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterStepThirdFragment extends Fragment implements View.OnClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener {
	public static final int TAKE_PIC_RESULT_CODE = 1001;
	/**
	 * Request code for the interest page opened after saving.
	 */
	public static final int MINE_INSTEREST = 1002;

	/**
	 * Bounds apply to the weighted length from getCharLength, not to String.length.
	 */
	private static final int NICK_NAME_MAX_LEN=20;
	private static final int NICK_NAME_MIN_LEN=4;

	private Button btn_save_nickname;
	private EditText nickname_edit;
	private LoginCircleImageView iv_user_photo;
	private RadioGroup rg_sex;
	private LinearLayout layout_photo;

	/**
	 * Current photo, where null means none chosen. It is replaced and the old one recycled in
	 * onActivityResult, and it is recycled again in onDestroy.
	 */
	private Bitmap photo;

	public static String ENTER_INTEREST_FROM="enter_interest_from";
	public static String INTEREST_FROM_REGISTER="interest_after_register";

	public static RegisterStepThirdFragment newInstance() {
		RegisterStepThirdFragment fragment = new RegisterStepThirdFragment();

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.new_register_step3_layout, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		btn_save_nickname = (Button) rootView.findViewById(R.id.btn_save_nickname);
		btn_save_nickname.setOnClickListener(this);
		nickname_edit = (EditText) rootView.findViewById(R.id.nickname_edit);
		nickname_edit.addTextChangedListener(this);
		rg_sex = (RadioGroup) rootView.findViewById(R.id.rg_sex);
		rg_sex.setOnCheckedChangeListener(this);
		iv_user_photo = (LoginCircleImageView) rootView.findViewById(R.id.iv_user_photo);
		iv_user_photo.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on the result code, so the photo is only used when the returned result code
		// equals TAKE_PIC_RESULT_CODE.
		switch (resultCode) {
			case TAKE_PIC_RESULT_CODE:
				if (data != null) {
					Bitmap photoTemp = getPhoto(data);
					if (photoTemp != null) {
						iv_user_photo.setImageBitmap(photoTemp);
						// The previous bitmap is recycled only after the view shows the new one,
						// so the ImageView is not left holding a recycled bitmap.
						gcBitmap(photo);
						photo = photoTemp;

						btn_save_nickname.setEnabled(true);
					}
				} else {
					ToastUtils.showMiddleToast(getActivity(), "无法获取头像");
				}
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any gender choice makes the form savable, since gender alone is enough to submit.
		btn_save_nickname.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		final String nickName;
		int id = v.getId();
		if (id == R.id.iv_user_photo) {
			Intent intent = JumpUtils.jumpIntent(getActivity(), R.string.mygome_account_TakePhotoActivity);
			// The capture screen is started from the host activity, with TAKE_PIC_RESULT_CODE as
			// the request code.
			getActivity().startActivityForResult(intent, TAKE_PIC_RESULT_CODE);
		} else if (id == R.id.btn_save_nickname) {
			nickName = nickname_edit.getText().toString().trim();
			// An empty nickname skips the 4–20 check. A non-empty one that fails it stops here
			// after its own toast.
			if (TextUtils.isEmpty(nickName) || verificationNickName(nickName)) {
				String sex = "";
				// The man button maps to 2 and any other checked button to 1; with no selection,
				// gender stays empty.
				if (rg_sex.getCheckedRadioButtonId() != -1) {
					if (rg_sex.getCheckedRadioButtonId() == R.id.rb_sex_man) {
						sex = "2";
					} else {
						sex = "1";
					}
				}
				/* 昵称，头像，性别有一项填则可以提交 */
				if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(sex) && photo == null) {
					ToastUtils.showToast(getActivity(), "请至少填写一项资料");
				} else {
					uploadFile(nickName, sex, photo);
				}
			}
		}
	}


	/**
	 * 校验昵称
	 */
	private boolean verificationNickName(String nickName) {
		int nickLen = getCharLength(nickName);
		if(nickLen < NICK_NAME_MIN_LEN || nickLen > NICK_NAME_MAX_LEN){
			ToastUtils.showToast(getActivity(), "昵称为4-20个字符");
			return false;
		}
		return true;
	}

	/**
	 * 计算字符长度
	 * @param content 待处理字符串
	 * @return int ，其中汉字2个字符，英文，数字，符号1个字符
	 */
	public static int getCharLength(String content) {
		// Adds one extra for each char in U+4E00..U+9FBB, so each such char counts as 2. For
		// example, "ab中" gives 3 + 1 = 4, which just meets the minimum.
		int len = content.length(), count=0;
		for (int i = 0; i < len; ++i) {
			if ('\u4e00' <= content.charAt(i) && '\u9fbb' >= content.charAt(i))
				++count;
		}
		return content.length()+count;
	}

	/**
	 * 判断字符中是否都是中文
	 * @param str 待字符串
	 * @return 若都是中文返回true，否则返回false
	 */
	public static boolean isChinese(String str) {
		// groupCount is 0 for this pattern, so the inner loop adds 1 per matched char. The result
		// is true when every char matched, and also for an empty string.
		int count = 0;
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		return str.length() == count;
	}


	/**
	 * 从返回数据中读取头像位图，读取或圆角处理失败时返回 null
	 */
	private Bitmap getPhoto(Intent data) {
		Bitmap photo = getBitmapFromUri(data.getData(), getActivity());
		if (photo == null) {
			ToastUtils.showMiddleToast(getActivity(), "无法获取头像");
			photo = null;
		} else {
			// The rounded copy is only checked for null; the bitmap returned is the one read from
			// the URI.
			Bitmap bitmapRound = ImageUtils.getRoundedBitmap(photo);
			if (bitmapRound == null) {
				ToastUtils.showMiddleToast(getActivity(), "无法获取头像");
				photo = null;
			}
		}
		return photo;
	}

	private Bitmap getBitmapFromUri(Uri uri, Context mContext) {
		Bitmap bitmap = null;
		try {
			// Any failure, including a null URI or an unreadable image, is logged and yields null.
			bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void uploadFile(final String nickName, final String sex, Bitmap bitmap) {

		byte[] bitmapArray = null;
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The full bitmap is encoded at quality 100; with no photo, the task gets a null byte
			// array.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			bitmapArray = out.toByteArray();
		}

		ModifyUserInfoTask task = new ModifyUserInfoTask(getActivity(), false, bitmapArray) {
			@Override
			public HashMap<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				// 转义昵称中的反斜杠和引号，避免破坏 JSON 结构
				String escapedNickName = nickName.replace("\\", "\\\\").replace("\"", "\\\"");
				// Gender goes in as given, which is an empty string when none was picked.
				params.put("body", String.format("{\"nickName\":\"%s\",\"gender\":\"%s\"}", escapedNickName, sex));
				return params;
			}

			@Override
			public void onPost(boolean success, BaseResponse result, String errorMessage) {
				if (success) {
					ToastUtils.showMiddleToast(RegisterStepThirdFragment.this.getActivity(), "保存成功");
					// The LoginConfig flag picks between the interest editor and the activity's
					// dispatch; the cast assumes the host is NewRegisterActivity.
					if(LoginConfig.getInstance().jumpInterest){
						RegisterStepThirdFragment.this.gotoInterestPage();//跳转到兴趣编辑界面
					}else {
						((NewRegisterActivity) RegisterStepThirdFragment.this.getActivity()).dispatchClass();
					}
				} else {
					// Failure shows the task's error message and leaves the page open for another
					// try.
					ToastUtils.showMiddleToast(RegisterStepThirdFragment.this.getActivity(), errorMessage);
				}
			}
		};
		task.exec();
	}

	public void gotoInterestPage() {
		Intent intent = JumpUtils.jumpIntent(getActivity(), R.string.mine_interest_host);//跳转到兴趣编辑界面
		// The extra tells the interest page it was opened from registration.
		intent.putExtra(ENTER_INTEREST_FROM, INTEREST_FROM_REGISTER);
		getActivity().startActivityForResult(intent, MINE_INSTEREST);
	}
	/**
	 * 回收bitmap
	 */
	private void gcBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		gcBitmap(photo);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Uses the weighted trimmed length from getCharLength. So "中文" (weighted length 4) turns the
		// button on, as the save validation accepts it.
		if(TextUtils.isEmpty(s.toString()) || getCharLength(s.toString().trim()) < NICK_NAME_MIN_LEN){
			// A short or empty nickname disables the button only while there is no photo and no
			// gender. Nicknames longer than 20 still enable it and are rejected on save.
			if(photo == null && rg_sex.getCheckedRadioButtonId() == -1){
				btn_save_nickname.setEnabled(false);
			}else{
				btn_save_nickname.setEnabled(true);
			}
		}else{
			btn_save_nickname.setEnabled(true);
		}
	}
}
