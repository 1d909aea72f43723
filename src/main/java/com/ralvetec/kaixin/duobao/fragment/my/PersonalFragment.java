/*
 * Shows the signed-in user's profile: an avatar, the id, and a three-row list of nickname, masked
 * password and mobile, all read from PersonalService. Tapping a row opens MyActivity with a "frg"
 * extra naming the matching edit screen. Tapping the avatar starts a gallery-or-camera flow that
 * goes through a crop activity, saves the cropped bitmap to a file, turns that file into a string
 * and passes it to personalService.downloadIcon. The service reports back through the registered
 * Handler.Callback, which redraws the avatar, rebuilds the list or shows a toast. The callback is
 * added in onViewCreated and removed in onDestroy.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.MainActivity;
import com.ralvetec.kaixin.duobao.MyActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.PersonalAdapter;
import com.ralvetec.kaixin.duobao.service.PersonalService;
import com.ralvetec.kaixin.duobao.util.HeadImageUtil;
import com.ralvetec.kaixin.duobao.util.ImgHelper;
import com.ralvetec.kaixin.duobao.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell a
     * gallery pick, a camera shot and a crop result apart, so they only need to differ from each
     * other.
     */
    private static final int Pick_FROM_PHOTO = 13877;
    private static final int Pick_FROM_CAMERA = 13878;
    private static final int TAKE_THE_Pick = 13879;

    private ListView lvContainer;

    private RoundImageView ivIcon;
    private TextView tvId;

    /**
     * Set in onViewCreated from PersonalService.getInstance(); the avatar, the id, the list rows
     * and the callback all read their values from it.
     */
    private PersonalService personalService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        personalService = PersonalService.getInstance();
        // Registered here and removed in onDestroy; while registered, messages the service sends
        // about icon, nickname and mobile edits reach this fragment.
        personalService.addCallback(callback);

        ivIcon = view.findViewById(R.id.iv_my_personal_icon);
        ivIcon.setOnClickListener(iconEvent);
        // One placeholder drawable covers an empty URI, a failed load and the loading phase, so
        // the avatar slot shows the default icon until getIcon()'s image arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.main_my_user_icon)
                .showImageOnFail(R.drawable.main_my_user_icon)
                .showImageOnLoading(R.drawable.main_my_user_icon)
                .build();
        ImageLoader.getInstance().displayImage(personalService.getIcon(), ivIcon, options);

        tvId = view.findViewById(R.id.tv_my_personal_id);
        tvId.setText(personalService.getId());

        lvContainer = view.findViewById(R.id.lv_my_personal_container);
        lvContainer.setOnItemClickListener(itemEvent);
        // The adapter is built from the service's current values; after a nickname or mobile edit
        // the callback builds a new one rather than changing this one.
        lvContainer.setAdapter(getAdapter());

    }

    /**
     * Rows come out in a fixed order: 0 nickname, 1 password, 2 mobile. itemEvent maps click
     * positions by this same order, so a reorder here must be matched there. The password row
     * shows a fixed mask and never reads a value from the service.
     */
    private PersonalAdapter getAdapter() {
        List<Bundle> list = new ArrayList<>();
        list.add(newPersonal(R.string.my_item_personal_nickname, personalService.getNickname()));
        list.add(newPersonal(R.string.my_item_personal_password, "******"));
        list.add(newPersonal(R.string.my_item_personal_mobile, personalService.getMobile()));

        PersonalAdapter personalAdapter = new PersonalAdapter(getContext());
        personalAdapter.setList(list);

        return personalAdapter;
    }

    /**
     * Each row is a Bundle holding the resolved text of the string resource under "name" and the
     * shown value under "value".
     */
    private Bundle newPersonal(int name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("name", getResources().getString(name));
        bundle.putString("value", value);
        return bundle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback added in onViewCreated so the service stops sending messages to
        // this fragment once it is destroyed.
        personalService.removeCallback(callback);
    }

    /**
     * Chooses the reaction by msg.what. Returning false marks the message as not consumed, so the
     * Handler's own handleMessage still runs after this.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 头像设置成功
                case PersonalService.IconEdit_Download_OK:
                    // Same placeholder options as in onViewCreated; the avatar is reloaded from
                    // getIcon() once the service reports the icon was saved.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.main_my_user_icon)
                            .showImageOnFail(R.drawable.main_my_user_icon)
                            .showImageOnLoading(R.drawable.main_my_user_icon)
                            .build();
                    ImageLoader.getInstance().displayImage(personalService.getIcon(), ivIcon, options);
                    Toast.makeText(getContext(),"头像保存成功",Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.IconEdit_Download_ErrMsg:
                    // The toast text is the error the service stored, not a fixed message.
                    Toast.makeText(getContext(), personalService.getIconError(), Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.IconEdit_Download_Fail:
                    Toast.makeText(getContext(), "头像保存失败", Toast.LENGTH_SHORT).show();
                    break;
                // Both edits only rebuild the adapter, because getAdapter rereads all three values
                // from the service.
                case PersonalService.NicknameEdit_Download_OK:
                case PersonalService.MobileEdit_Download_OK:
                    lvContainer.setAdapter(getAdapter());
                    break;
                // When the service reports the user is not logged in, the fragment opens
                // MainActivity.
                case PersonalService.IconEdit_NotLogin:
                    Intent intent = new Intent(getContext(),MainActivity.class);
                    startActivity(intent);
                    break;
            }

            return false;
        }
    };

    /**
     * Positions 0, 1 and 2 open the nickname, password and mobile edit screens; any other position
     * does nothing.
     */
    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                Intent intent = new Intent(getContext(), MyActivity.class);
                intent.putExtra("frg", MyActivity.NicknameEdit);
                startActivity(intent);
            } else if (position == 1) {
                Intent intent = new Intent(getContext(), MyActivity.class);
                intent.putExtra("frg", MyActivity.PasswordEidt);
                startActivity(intent);
            } else if (position == 2) {
                Intent intent = new Intent(getContext(), MyActivity.class);
                intent.putExtra("frg", MyActivity.MobileEdit);
                startActivity(intent);
            }
        }
    };



    private View.OnClickListener iconEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPickDialog();
        }
    };

    /**
     * Item 0 picks from the gallery and item 1 takes a photo; both dismiss the dialog before
     * starting the activity, and the cancel button only dismisses it.
     */
    private void showPickDialog(){
        String[] mDialogItem = { "选择本地图片", "拍照" };
        AlertDialog mAlertDialog = new AlertDialog.Builder(getContext())
                .setTitle("设置头像")
                .setItems(mDialogItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, Pick_FROM_PHOTO);
                        } else if (which == 1) {
                            dialog.dismiss();
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The camera writes the full photo to kaixinduobao.jpg in the external
                            // storage root. The Pick_FROM_CAMERA branch reads that same path back,
                            // so the name has to match in both places.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "kaixinduobao.jpg")));
                            startActivityForResult(intent, Pick_FROM_CAMERA);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
        // Touching outside the dialog no longer closes it; it closes through an item or the cancel
        // button.
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery and camera results go on to the crop step, and only the crop result leads to an
        // upload.
        switch (requestCode) {
            case Pick_FROM_PHOTO:
                // The result code is not checked here; a pick that returns no intent or no Uri is
                // ignored.
                if (data != null && data.getData() != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case Pick_FROM_CAMERA:

                // The image is read back from the path given as EXTRA_OUTPUT rather than from
                // data, since with that extra the capture result does not carry the image. Only a
                // shot taken (RESULT_OK) is cropped; backing out leaves no new photo there.
                if (resultCode == Activity.RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory() + "/kaixinduobao.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                }

                break;
            case TAKE_THE_Pick:
                // The crop was asked for return-data, so the bitmap is read from the "data" extra;
                // if the intent, the extras or the bitmap is null, nothing is uploaded.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if(extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        if(bitmap != null) {
                            setPicToView(bitmap);
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Asks the crop activity for a square crop (aspect 1:1) scaled to 160 by 160 pixels. With
     * return-data true the bitmap comes back in the result intent's extras rather than as a file,
     * and it arrives under TAKE_THE_Pick.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, TAKE_THE_Pick);
    }

    /**
     * Holds the most recent cropped bitmap; the previous one is recycled before it is replaced.
     */
    private Bitmap mBitmap;
    //保存剪切好的图片并上传
    private void setPicToView(Bitmap bitmap) {
        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = bitmap;
        // The order matters: the bitmap is first written to a file, and getImageStr reads from
        // that returned path to build the string that downloadIcon sends.
        String filepath = HeadImageUtil.saveHeadimage(null,mBitmap);
        String imageToString = ImgHelper.getImageStr(filepath);

        personalService.downloadIcon(imageToString);
    }

}
