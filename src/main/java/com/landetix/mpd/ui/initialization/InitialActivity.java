/*
 * Shows a screen reached with a site id that offers a tappable area and three buttons. Tapping the
 * area calls SensorUtils.clearSensors and opens MachineActivity with the same "siteId" extra in
 * place of this screen. The close button sets RESULT_OK, finishes, puts a "logout" object in the
 * IntentUtils singleton and opens LoginActivity. The other two buttons open SitesActivity and
 * InvitationsActivity on top of this screen, and the three handlers other than close ignore a tap
 * when CalculateUtils.isFastDoubleClick reports true.
 */
package com.landetix.mpd.ui.initialization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.menu.me.setting.invitation.InvitationsActivity;
import com.landetix.mpd.ui.menu.me.setting.site.SitesActivity;
import com.landetix.mpd.ui.structure.machine.MachineActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.data.SensorUtils;

public class InitialActivity extends AppCompatActivity {
    private LinearLayout llInit;
    private Button btnClose;
    private Button btnSwitchCompany;
    private Button btnInvitations;

    /**
     * Filled once from the launching intent's "siteId" extra and may be null when that extra is
     * absent; it is passed on unchanged when the tappable area opens MachineActivity.
     */
    private String siteId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Each activity in these files passes its base context through ContextWrapperUtils.wrap
        // before the framework attaches it.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_activity);
        CloseActivityUtils.addActivity(this);

        initComponent();
        // The click handlers read siteId when a tap happens, so filling it after the listeners are
        // attached still gives them the value.
        initData();
    }

    private void initData() {
        siteId = getIntent().getStringExtra("siteId");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivityUtils.removeActivity(this);
    }

    private void initComponent() {
        llInit = findViewById(R.id.ll_init);
        btnClose = findViewById(R.id.btn_close);
        btnSwitchCompany = findViewById(R.id.btn_switch_company);
        btnInvitations = findViewById(R.id.btn_invitations);

        initClickListener();
    }

    private void initClickListener() {
        llInit.setOnClickListener(view -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            SensorUtils.clearSensors();
            Intent intent = new Intent(InitialActivity.this, MachineActivity.class);
            intent.putExtra("siteId", siteId);
            startActivity(intent);
            // Finishing here replaces this screen with MachineActivity, so going back does not
            // return to it.
            finish();
        });

        btnClose.setOnClickListener(view -> {
            setResult(Activity.RESULT_OK);
            finish();
            // The "logout" marker goes to the IntentUtils singleton rather than into the Intent
            // started on the next line.
            IntentUtils.getInstance().putObjectExtra("logout");
            startActivity(new Intent(this, LoginActivity.class));
        });

        btnSwitchCompany.setOnClickListener(view -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            
            startActivity(new Intent(this, SitesActivity.class));
        });
        
        btnInvitations.setOnClickListener(view -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            
            startActivity(new Intent(this, InvitationsActivity.class));
        });
    }
}
