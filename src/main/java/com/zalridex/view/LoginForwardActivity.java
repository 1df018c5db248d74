/*
 * Entry screen that offers three routes: register, log in, or skip straight to MainActivity. It
 * registers itself with ExitApplication and binds its click handler through view injection. Each
 * tap starts the chosen screen without finishing this one, so Back returns here.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.ExitApplication;

public class LoginForwardActivity extends Activity implements android.view.View.OnClickListener{
	
	@ViewInject(R.id.rl_login)
	private RelativeLayout rl_login;
	@ViewInject(R.id.rl_register)
	private RelativeLayout rl_register;
	
	@ViewInject(R.id.skip_forward_iv)
	private ImageView skipIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_forward);
		ExitApplication.getInstance().addActivity(this);
		// Injection runs after setContentView so the three bound ids resolve in the layout.
		ViewUtils.inject(this);
	}
	
	@Override
	@OnClick({R.id.rl_login,R.id.rl_register,R.id.skip_forward_iv})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.rl_register:
			Intent register_intent = new Intent(this, RegisterActivity.class);
			this.startActivity(register_intent);
			break;
		case R.id.rl_login:
			Intent login_intent = new Intent(this, LoginActivity.class);
			this.startActivity(login_intent);
			break;
		// Skipping opens MainActivity directly, with no login step.
		case R.id.skip_forward_iv:
			this.startActivity(new Intent(this, MainActivity.class));
			break;
		default:
			break;
		}
	}
	
}
