/*
 * Internal-reference tab: inflates fragment_parameter, binds its views with xUtils injection,
 * hides the back arrow and sets the title. Taps on its four entries each open a separate activity.
 * Injection must happen before inite() runs, because inite() uses the injected fields.
 */
package com.synorio.lp.synorio.synorioFragment.parameter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.BaseFragment;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranliaoyou.ranliaoyouActivity;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranqi.ranqiActivity;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.tianranqi.tianranqiActivity;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.yuanyou.yuanyouActivity;

public class ParameterFragment extends BaseFragment {
    /**
     * Filled by ViewUtils.inject in onCreateView and null before then.
     */
    @ViewInject(R.id.title_txt)
    TextView title_txt;
    @ViewInject(R.id.back_img)
    ImageView back_img;
    public ParameterFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parameter, container, false);
        ViewUtils.inject(this,view);
        inite();
        return view;
    }
    public void inite(){
        back_img.setVisibility(View.GONE);
        title_txt.setText("内参");

    }
    /**
     * xUtils binds this method to the four ids listed here. The switch maps each id to one
     * activity, started with a plain Intent that carries no extras. Adding an entry means adding
     * its id both to this annotation and to a case below.
     */
    @OnClick({
            R.id.parameter_ranliaoyou,
            R.id.parameter_ranqi,
            R.id.parameter_tianranqi,
            R.id.parameter_yuanyou

    } )
    public void onClick(View view){
        switch (view.getId()){
            case R.id.parameter_ranliaoyou:
                Intent intent=new Intent(getContext(), ranliaoyouActivity.class);
                startActivity(intent);
                break;
            case R.id.parameter_ranqi:
                Intent intent1=new Intent(getContext(), ranqiActivity.class);
                startActivity(intent1);
                break;
            case R.id.parameter_tianranqi:
                Intent intent3=new Intent(getContext(), tianranqiActivity.class);
                startActivity(intent3);
                break;
            case R.id.parameter_yuanyou:
                Intent intent4=new Intent(getContext(), yuanyouActivity.class);
                startActivity(intent4);
                break;
        }
    }
}
