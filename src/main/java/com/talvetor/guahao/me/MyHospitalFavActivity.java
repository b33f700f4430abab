/*
 * Lists the hospitals the user follows, reloads them on pull-down and opens a hospital's home
 * screen when an entry is tapped. The list field starts null and is filled by GetMyHospitalFav's
 * onSuccess. The same call hands that list to the adapter, so the activity and the adapter share
 * one object, and item clicks index into it. A tap first fetches the hospital's detail through
 * getHospDetail and only then starts HospitalHomeActivity.
 */
package com.talvetor.guahao.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.view.PullToRefreshView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.my_hospital_fav_activity)
public class MyHospitalFavActivity extends BaseActivity {

	@InjectView(R.id.refreshView)
	private PullToRefreshView refreshView;
	@InjectView(R.id.listView)
	private ListView listView;
	@InjectView(R.id.showtext)
	private TextView tv;
	@Inject
	private IGuahaoServerStub stub;
	private MyHospitalFavListAdapter adapter;
	private ArrayList<HospitalEntity> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), "关注的医院");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
        // list is still null here; the adapter's getCount treats null as zero rows until the first
        // load completes.
        adapter = new MyHospitalFavListAdapter(this,list);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener(){
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
        		// Pull-down reruns the full load; onSuccess and onException each end the header
        		// refresh.
        		new GetMyHospitalFav(MyHospitalFavActivity.this).execute();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
                // position indexes the activity's list, which onSuccess keeps as the same object
                // the adapter draws from.
                new getHospDetail(MyHospitalFavActivity.this,list.get(position).getHospitalId()).execute();
            }
        
        });
		new GetMyHospitalFav(this).execute();
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	        }
	        return true;
	    }
	 
	 
	private class GetMyHospitalFav extends ProgressRoboAsyncTask<ArrayList<HospitalEntity>>{

		protected GetMyHospitalFav(Activity context) {
			super(context);
		}

		@Override
		public ArrayList<HospitalEntity> call() throws Exception {
			return stub.getHospitalFav();
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			// Ending the refresh before delegating keeps the header from staying in its refreshing
			// state after a failure.
			refreshView.onHeaderRefreshComplete();
			super.onException(e);
		}

		@Override
		protected void onSuccess(ArrayList<HospitalEntity> t) throws Exception {
			super.onSuccess(t);
			refreshView.onHeaderRefreshComplete();
			// A null or empty result shows the empty-state text. Otherwise the text is hidden with
			// INVISIBLE, so it still takes up layout space.
			if(t == null ||t.size()<1){
				tv.setVisibility(View.VISIBLE);
			}else{
				tv.setVisibility(View.INVISIBLE);
			}
			// The activity and the adapter get the same reference; notifyDataSetChanged then
			// redraws the rows from it.
			list=t;
			adapter.setList(t);
			adapter.notifyDataSetChanged();
		}
		
		
	}
	
	private class getHospDetail extends ProgressRoboAsyncTask<HospitalEntity>{
	    private String hospitalId;
        protected getHospDetail(Activity context,String hospitalId) {
            super(context);
            this.hospitalId = hospitalId;
        }

        @Override
        public HospitalEntity call() throws Exception {
            return stub.getHospitalDetail(hospitalId);
        }

        @Override
        protected void onSuccess(HospitalEntity t) throws Exception {
            super.onSuccess(t);
            if(t!=null){
                HospitalBriefEntity entity = new HospitalBriefEntity();
                entity.setHospId(t.getHospitalId());
                entity.setHospAddr(t.getHospitalAddress());
                try {
                    // Latitude and longitude arrive as strings; a parse failure or a null value
                    // leaves them unset.
                    entity.setHospLatitude(Double.parseDouble(t.getHospitalLatitude()));
                    entity.setHospLongitude(Double.parseDouble(t.getHospitalLongitude()));
                } catch (NumberFormatException e) {
                    // Coordinates are optional here; only the id is passed on.
                } catch (NullPointerException e) {
                    // Coordinates are optional here; only the id is passed on.
                }
                entity.setHospLevel(t.getHospitalLevel());
                entity.setHospName(t.getHospitalName());
                // Only the hospital id reaches HospitalHomeActivity, and a null result starts
                // nothing.
                startActivity(HospitalHomeActivity.getInstance(MyHospitalFavActivity.this, entity.getHospId()));
            }
        }
	}

}
