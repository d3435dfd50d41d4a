/*
 * Edit screen for one family member, opened with a FamilyMemberBean in the "data" extra. onCreate
 * binds the views, sets the header texts and shows the member's current relation. A returned
 * result carrying a "relation" string replaces the relation shown on screen. The confirm header
 * text has an empty click handler, so nothing is sent anywhere from this screen.
 */
package com.health.mirror.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.mirror.R;
import com.health.mirror.bean.FamilyMemberBean;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class UpdateMemberActivity extends AppCompatActivity {
    Button searchBtn;
    TextView textHeadTitle;
    TextView brnrightHeader;
    Button toprightbtn;
    ImageView btnBack;
    ImageView igShare;
    TextView tvName;
    TextView tvRelation;
    TextView tvMi2;
    Button add;
    RelativeLayout rlRelation;
    private FamilyMemberBean familyMemberBean;
    CircleImageView headimg;
    /**
     * A result under this request code carries the new relation in its "relation" extra.
     */
    static final int REQUEST_RELATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(this);
        setContentView(R.layout.activity_update_member);
        // Has to come before the lines below, which use btnBack, textHeadTitle, brnrightHeader and
        // tvRelation.
        initView();
        btnBack.setVisibility(View.VISIBLE);
        textHeadTitle.setText("编辑成员");
        brnrightHeader.setText("确定");
        brnrightHeader.setVisibility(View.VISIBLE);
        // The caller must put a FamilyMemberBean under "data"; if it is missing, the extra is null
        // and the next line throws.
        familyMemberBean = getIntent().getParcelableExtra("data");
        tvRelation.setText(familyMemberBean.getRelation());
    }

    private void updateRelation(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with this request code and non-null data changes the text; cancelled
        // results and other codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_RELATION) {
                if (data != null) {
                    String relation = data.getStringExtra("relation");
                    tvRelation.setText(relation);
                }
            }
        }
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        brnrightHeader = (TextView) findViewById(R.id.title_classical_right);
        add = (Button) findViewById(R.id.add);
        headimg = (CircleImageView) findViewById(R.id.headimg);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvRelation = (TextView) findViewById(R.id.tv_relation);
        tvMi2 = (TextView) findViewById(R.id.tv_mi2);
        rlRelation = (RelativeLayout) findViewById(R.id.rl_relation);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // brnrightHeader is the view found by title_classical_right, which onCreate labels as the
        // confirm button.
        brnrightHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }
}
