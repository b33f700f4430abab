// Stand-in for the video-conference engine's ITBConfNotificationListener (not served by any registry): the callbacks the engine makes to the app.
package com.dorraria.conf.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorraria.conf.ghw.EnumEventType;
import com.dorraria.conf.ghw.EnumToastType;

import java.util.List;

public interface ITBConfNotificationListener {

    boolean TbConfNotification_OnActivityDestory();

    boolean TbConfNotification_OnActivityReuslt(Context context, int requestCode, int resultCode,
            Intent data);

    boolean TbConfNotification_OnConfUITerminate(Context context, int finishReason,
            int leaveConfReason);

    boolean TbConfNotification_OnConversationGroupChange(int group);

    boolean TbConfNotification_OnInviteUser(Activity activity, int requestCode);

    boolean TbConfNotification_OnJump2ConfCalleeList(Context context);

    boolean TbConfNotification_OnMeetingJoined(Context context, UserInfo self);

    boolean TbConfNotification_OnMeetingLeft(Context context, UserInfo self);

    boolean TbConfNotification_OnShowToast(Context context, EnumToastType toastType);

    boolean TbConfNotification_OnShowUI(Context context, View view, EnumEventType eventType);

    boolean TbConfNotification_OnUserJoined(Context context, UserInfo user);

    boolean TbConfNotification_OnUserLeft(Context context, UserInfo user);

    boolean TbConfNotification_OnUserList(Context context, List<UserInfo> users);

    boolean TbConfNotification_OverConversation(Context context);
}
