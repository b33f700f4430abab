/*
 * Shows the consultable friends as a paged list fetched straight from the server, six per page.
 * Tapping a friend opens ChatActivity with that friend's entity under the "ConsultFriend" extra.
 */
package com.talvetor.guahao.consult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.push.chat.ChatActivity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ConsultFriendListFragment extends PagedItemListFragment<ConsultFriendEntity> {
	
	@Inject
	protected IGuahaoServerStub serverStub;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.consult_doctor_list_fragment, container, false);
    }
	
	@Override
	public Loader<List<ConsultFriendEntity>> onCreateLoader(int arg0, Bundle arg1) {
		return new ThrowableLoader<List<ConsultFriendEntity>>(getActivity(),items){
			@Override
			public List<ConsultFriendEntity> loadData() throws Exception {
				ResultListEntity<ConsultFriendEntity> res = getServerDate();
				// A null server result becomes an empty list, and the total page count is left as
				// it was.
				if(res==null){
					
				  return new ArrayList<ConsultFriendEntity>();
				}else{
					getListView().setTotalPageNumber(res.getPageCount());
					return res.getResultList();
				}
				
			}
		};
	}
	
	
	/**
	 * The requested page is getCurrentPage() plus one, with six rows per page. Network, JSON,
	 * parse and operation errors are not caught here, so they reach the loader.
	 */
	protected ResultListEntity<ConsultFriendEntity> getServerDate() throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {

		return serverStub.getConsultFriendsListEntity(listView.getCurrentPage() + 1, 6);
	}
	
	
	@Override
	protected String getNoDataIndication() {
		return "暂无可咨询朋友";
	}
	@Override
	protected BaseItemListAdapter<ConsultFriendEntity> createAdapter(List<ConsultFriendEntity> items) {
		return new ConsultFriendsAdapter(getActivity(), items);
	}
	
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The chat is started without awaiting a result, so the list is not reloaded when it
		// closes.
		ConsultFriendEntity consultFriend = items.get(position);
		Intent i = new Intent(getActivity(), ChatActivity.class);
		i.putExtra("ConsultFriend",consultFriend);
		startActivity(i);
		
		
	}
}
