/*
 * Shows up to three followed hospitals on one page, each row with a photo, name, level and a
 * selection icon. createInstance packs the three entities, any of which may be null, into the
 * arguments bundle, and onViewCreated reads them back and fills the matching row. Tapping a filled
 * row flips that entity's selected flag and swaps the icon between the selected and unselected
 * drawables, so the icon mirrors the flag on the entity read from the arguments. dealNum shortens
 * a numeric string to a count of ten-thousands.
 */
package com.talvetor.guahao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.hospital.AttentionHospitalEntity;
import com.talvetor.plat.xiaoshan.R;

public class AttentionHospitalViewPagerFragment extends Fragment {
    /**
     * Argument keys; each slot holds one serialized entity, or null when the page has fewer than
     * three hospitals.
     */
    private static final String ENTITY1 = "entity1";
    private static final String ENTITY2 = "entity2";
    private static final String ENTITY3 = "entity3";

    public static AttentionHospitalViewPagerFragment createInstance(AttentionHospitalEntity entity1,
            AttentionHospitalEntity entity2,AttentionHospitalEntity entity3) {

        AttentionHospitalViewPagerFragment fragment = new AttentionHospitalViewPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ENTITY1, entity1);
        args.putSerializable(ENTITY2, entity2);
        args.putSerializable(ENTITY3, entity3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_fragment_fav_hospital, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AttentionHospitalEntity entity1 = (AttentionHospitalEntity) getArguments().getSerializable(ENTITY1);
        final AttentionHospitalEntity entity2 = (AttentionHospitalEntity) getArguments().getSerializable(ENTITY2);
        final AttentionHospitalEntity entity3 = (AttentionHospitalEntity) getArguments().getSerializable(ENTITY3);
        
        RelativeLayout rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
        RelativeLayout rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
        RelativeLayout rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
        
        ImageView item_hospital_photo = (ImageView)view.findViewById(R.id.item_hospital_photo);
        ImageView item_hospital_photo2 = (ImageView)view.findViewById(R.id.item_hospital_photo2);
        ImageView item_hospital_photo3 = (ImageView)view.findViewById(R.id.item_hospital_photo3);
        
        TextView hospName = (TextView) view.findViewById(R.id.hospName);
        TextView hospName2 = (TextView) view.findViewById(R.id.hospName2);
        TextView hospName3 = (TextView) view.findViewById(R.id.hospName3);
        
        TextView hospDetail = (TextView) view.findViewById(R.id.hospDetail);
        TextView hospDetail2 = (TextView) view.findViewById(R.id.hospDetail2);
        TextView hospDetail3 = (TextView) view.findViewById(R.id.hospDetail3);
        final ImageView next_iv1 = (ImageView)view.findViewById(R.id.next_iv);
        // A present entity makes its row visible and picks the icon from the entity's current
        // selected flag.
        if(entity1!=null){
            rl1.setVisibility(View.VISIBLE);
            if(entity1.isSelected()){
                next_iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
            }else{
                next_iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
            }
            // Each click changes the flag and the icon together, so they stay in step: selected
            // becomes unselected and back.
            rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entity1.isSelected()){
                        next_iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
                        entity1.setSelected(false);
                    }else{
                        next_iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
                        entity1.setSelected(true);
                    }
                }
            });
            // Sets the placeholder picture before asking the shared loader for the photo at the
            // entity's URL.
            item_hospital_photo.setImageResource(R.drawable.hosp_pic);
            ImageLoader loader = ImageLoader.getInstance(getActivity());
            loader.displayImage(entity1.getHospitalPhoto(), item_hospital_photo);
            hospName.setText(entity1.getHospitalName());
            hospDetail.setText(entity1.getHospitalLevel());
        }else{
            next_iv1.setVisibility(View.GONE);
        }
        
        // The second and third rows repeat the first row's logic, each with its own views and
        // entity.
        final ImageView next_iv2 = (ImageView)view.findViewById(R.id.next_iv2);
        if(entity2!=null){
            rl2.setVisibility(View.VISIBLE);
            if(entity2.isSelected()){
                next_iv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
            }else{
                next_iv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
            }
            rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entity2.isSelected()){
                        next_iv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
                        entity2.setSelected(false);
                    }else{
                        next_iv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
                        entity2.setSelected(true);
                    }
                }
            });
            
            item_hospital_photo2.setImageResource(R.drawable.hosp_pic);
            ImageLoader loader2 = ImageLoader.getInstance(getActivity());
            loader2.displayImage(entity2.getHospitalPhoto(), item_hospital_photo2);
            hospName2.setText(entity2.getHospitalName());
            hospDetail2.setText(entity2.getHospitalLevel());
        }else{
            next_iv2.setVisibility(View.GONE);
        }
        final ImageView next_iv3 = (ImageView)view.findViewById(R.id.next_iv3);
        if(entity3!=null){
            rl3.setVisibility(View.VISIBLE);
            if(entity3.isSelected()){
                next_iv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
            }else{
                next_iv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
            }
            rl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entity3.isSelected()){
                        next_iv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
                        entity3.setSelected(false);
                    }else{
                        next_iv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
                        entity3.setSelected(true);
                    }
                }
            });
            
            item_hospital_photo3.setImageResource(R.drawable.hosp_pic);
            ImageLoader loader3 = ImageLoader.getInstance(getActivity());
            loader3.displayImage(entity3.getHospitalPhoto(), item_hospital_photo3);
            hospName3.setText(entity3.getHospitalName());
            hospDetail3.setText(entity3.getHospitalLevel());
    
        }else{
            next_iv3.setVisibility(View.GONE);
        }
       
    }

    /**
     * Strings parsing to 10000 or more become ten-thousands with at most one decimal digit,
     * truncated not rounded: 12345 gives 1 and digit 12 % 10 = 2, so 1.2万; 10500 gives digit 0, so
     * 1万 with no decimal. Smaller numbers and text that fails to parse come back unchanged.
     */
    private String dealNum(String str) {
        try {
            int readNum = Integer.parseInt(str);
            if (readNum >= 10000) {
                if (readNum / 1000 % 10 == 0) {
                    str = readNum / 10000 + "万";
                } else {
                    str = readNum / 10000 + "." + readNum / 1000 % 10 + "万";
                }
            }
        } catch (Exception e) {
            return str;
        }
        return str;
    }
}
