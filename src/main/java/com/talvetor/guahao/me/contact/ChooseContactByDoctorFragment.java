/*
 * Contact picker for applying to a doctor. The doctor entity arrives in the fragment arguments,
 * and each tap on a contact asks the server about that contact's relation to the doctor. The
 * answer decides whether the row is marked as selected, a re-apply prompt appears, or a toast says
 * an application exists. A footer row opens the new-contact screen while fewer than six contacts
 * are loaded. lastView and currentContact hold the single current selection, and callers read it
 * through getCurrentContact. onLoadFinished replaces the base handling and drops contacts that
 * lack a name or id.
 */
package com.talvetor.guahao.me.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.doctor.DoctorSubmitApplyActivity;
import com.talvetor.guahao.push.chat.CenterPopupView;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.util.DialogUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class ChooseContactByDoctorFragment extends BaseContactListFragment {

    /**
     * Row view currently highlighted; compared by identity to ignore repeat taps, and restyled as
     * unselected when another row is chosen.
     */
    private View lastView = null;
    /**
     * Selected contact, set together with lastView in updateContactView and returned by the
     * getter.
     */
    private ContactEntity currentContact = null;
    private static final String DOCT_ENTITY = "doctEntity";
    /**
     * Set on each successful load; it is false until the first load, so a footer tap shows the
     * limit toast before then.
     */
    private boolean canAdd = false;

    public static ChooseContactByDoctorFragment newInstance(DoctorHomePageEntity entity) {
        ChooseContactByDoctorFragment fragment = new ChooseContactByDoctorFragment();
        Bundle b = new Bundle();
        // The doctor entity travels as a Serializable argument and is read back in onViewCreated.
        b.putSerializable(DOCT_ENTITY, entity);
        fragment.setArguments(b);
        return fragment;
    }

    private DoctorHomePageEntity entity;
    private View v;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here, so the taps that start CheckContactIsApplyTask must come after view creation,
        // when entity is set.
        entity = (DoctorHomePageEntity) getArguments().getSerializable(DOCT_ENTITY);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The footer sits right after the last item, so its position equals items.size(); for
        // example, with 3 contacts the footer is position 3.
        if (items.size() == position) {
            if (!canAdd) {
                ToastUtils.show(getActivity(), getString(R.string.contact_num_limit_fmt, CONTACT_MAX_NUM));
                return;
            }
            int isDefault = 0;
            if (items == null || items.size() == 0) {
                isDefault = 1;
            }
            startActivityForResult(UpdateContactActivity.createIntentForNewContact(getActivity(), isDefault, null), 0);
            return;
        }

        // Tapping the row that is already selected does nothing and makes no server call.
        if (lastView == v) {
            return;
        } else {
            new CheckContactIsApplyTask(getActivity(), items.get(position), v).execute();
        }

    }

    class CheckContactIsApplyTask extends RoboAsyncTask<Integer> {

        private View mCurrentView;
        private ContactEntity mContactEntity;

        protected CheckContactIsApplyTask(Context context, ContactEntity contactEntity, View v) {
            super(context);
            mCurrentView = v;
            mContactEntity = contactEntity;
        }

        @Override
        public Integer call() throws Exception {
            // Returns an integer status for the doctor, expert and contact triple, which onSuccess
            // handles.
            return mStub.queryDoctorPatientRelation(entity.getDoctorUserId(), entity.getExpertId(),
                    mContactEntity.getId());
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            ToastUtils.showCenter(getActivity(), e.getMessage());
        }

        @Override
        protected void onSuccess(Integer t) throws Exception {
            // 0 selects the contact, 1 offers to apply again, and 2 shows a toast naming the
            // contact and doctor; any other value does nothing.
            if (t== 0) {
                updateContactView();
            } else if (t== 1) {
                showDialog();
            } else if(t== 2) {
                ToastUtils.showCenter(
                        getActivity(),
                        getString(R.string.has_apply_tip, mContactEntity.getName(),
                                entity.getDoctorName()));
            }
        }

        private void showDialog() {
            CenterPopupView cpv = new CenterPopupView(getActivity(), R.layout.center_popup_doctor_tip);
            String tip = getResources().getString(R.string.doctor_apply_tip, mContactEntity.getName());
            // In this listener, cancle is the callback that selects the contact and starts the
            // apply screen with request code 10; sure does nothing.
            cpv.show(tip, "取消", "再次申请", new CenterPopupView.PopupListener() {

                @Override
                public void sure() {
                }

                @Override
                public void cancle() {
                    // updateContactView runs first, so currentContact already holds this contact
                    // when it goes into the apply intent.
                    updateContactView();
                    startActivityForResult(DoctorSubmitApplyActivity.createIntent(getActivity(), entity, currentContact),
                            10);
                }
            });
        }

        private void updateContactView() {
            // Resets the previous row's check icon and name colour before highlighting the new
            // row; there is none on the first selection.
            if (lastView != null) {
                ImageView imageView = (ImageView) lastView.findViewById(R.id.doctor_checked);
                TextView name = (TextView) lastView.findViewById(R.id.name);
                imageView.setVisibility(View.GONE);
                name.setTextColor(Color.GRAY);
            }
            ImageView imageView = (ImageView) mCurrentView.findViewById(R.id.doctor_checked);
            TextView name = (TextView) mCurrentView.findViewById(R.id.name);
            imageView.setVisibility(View.VISIBLE);
            name.setTextColor(getResources().getColor(R.color.green_common_btn));
            // Both fields change together, keeping the highlighted row and the returned contact in
            // step.
            lastView = mCurrentView;
            currentContact = mContactEntity;

        }

    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        listView.setDividerHeight(0);
            // The footer reuses the item layout, with its own selector background and a fixed
            // label for adding a contact.
            View v = LayoutInflater.from(activity).inflate(R.layout.doctor_contact_list_item, null);
            v.findViewById(R.id.item_bg).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_item_white_selector));
            ((TextView) v.findViewById(R.id.name)).setText("新增就诊人");
            // Always added (the list is configured before any load sets canAdd); a tap checks canAdd.
            listView.addFooterView(v, null, true);
        // Sets the adapter here without calling super.configureList, so the base long-press delete
        // listener is not installed in this list.
        listView.setAdapter(createAdapter(items));
    }

    @Override
    public void onLoadFinished(Loader<List<ContactEntity>> loader, List<ContactEntity> items) {
        // If the first contact has no name, prompts the user to complete personal info; this
        // happens before the exception check.
        if (items.size() > 0 && (items.get(0).getName() == null || items.get(0).getName().length() <= 0)) {
            DialogUtils.showGotoUpdatePersonalInfoDialog(getActivity());
        }
        // Replaces the base onLoadFinished entirely; with no super call, the action bar and
        // refresh-state handling there is skipped.
        Exception exception = getException(loader);
        if (exception != null) {
            setEmptyText(ExceptionUtils.formatExceptionMessage(exception));
        } else {
            setEmptyText(getNoDataIndication());
            // canAdd counts the unfiltered list, so contacts later dropped for lacking a name or
            // id still count toward the limit of six.
            canAdd = items.size() < 6 ? true : false;
            // The field list is cleared and refilled in place, then handed to the adapter.
            this.items.clear();
            // Keeps only entries with a non-empty name and id; for example, 5 loaded contacts with
            // one missing its id leave 4 rows.
            for (ContactEntity entity : items) {
                if (entity.getName() != null && entity.getName().length() > 0 && entity.getId() != null
                        && entity.getId().length() > 0)
                    this.items.add(entity);
            }
            getListAdapter().setItems(this.items);
        }
        showList();
    }

    @Override
    protected BaseItemListAdapter<ContactEntity> createAdapter(List<ContactEntity> items) {

        return new DoctorContactListViewAdapter(getActivity(), items);
    }

    public ContactEntity getCurrentContact() {
        return currentContact;
    }

    public void setCurrentContact(ContactEntity currentContact) {
        this.currentContact = currentContact;
    }
}
