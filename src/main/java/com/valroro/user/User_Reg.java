/*
 * Drives a phone-number sign-up screen: the user accepts an agreement shown in a full-screen
 * popup, asks for a 4-digit SMS code, then submits phone, code and password. Each network or
 * database step runs in a background worker object that reports back to mHandler with a message
 * code. The send steps chain as already-registered check (2), pending-code check (3), SMS send
 * (1), then code storage and a countdown (12). Submitting starts the registration worker (4). On
 * success it credits the new account, posts a welcome message and returns phone and password to
 * the caller with result code 2.
 */
package com.valroro.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jyac.R;
import com.valroro.getdata.Data_SendMSM;
import com.valroro.pub.Data_GgDel;
import com.valroro.pub.Data_GgEdit;
import com.valroro.pub.Data_GgPdOnly;
import com.valroro.pub.Data_SysMsg_Add;
import com.valroro.pub.MyApplication;

import java.security.SecureRandom;

import org.kobjects.base64.Base64;

public class User_Reg extends Activity{
	
	   /**
	    * Countdown length for resending. Case 12 subtracts each tick's arg1 from it, so the button
	    * counts down from 300 and resets once arg1 goes past 300.
	    */
	   private final int Itim=300;
	   private EditText txtUserSjh;
	   private EditText txtDxYz;
	   private EditText txtMm;
	   private EditText txtQrMm;
	   private EditText txtTjr;
	   private ImageView btnFh;
	   private TextView btnOk;
	   private TextView btnSend;
	   private TextView lblYhXy;
	   private TextView lblYzM;
	   private ImageView imgQr;
	   private View Vpop;
	   private TextView lblYhXy_Ok;
	   private TextView lblYhXy_Qx;
	   private WebView Wb;
	   private PopupWindow Pop;
	   private Tim_DjS T_d;
	   private MyApplication AppData;
	   private Data_UserReg D_Reg;
	   private Data_GgPdOnly D_Pd;
	   private Data_GgPdOnly D_PdA;
	   private Data_SysMsg_Add D_msg;
	   private Data_UserSrZc_Add D_SrAdd;
	   private Data_GgEdit D_edit;
	   private Data_GgDel D_del;
	   private int IyzmZt;
	   private boolean B_Yzm=false;
	   
	@Override
	   protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg);
		AppData = (MyApplication) this.getApplication();
		txtUserSjh=findViewById(R.id.User_Reg_txtSjh);
		txtDxYz=findViewById(R.id.User_Reg_txtDxYz);
		txtMm=findViewById(R.id.User_Reg_txtYhMm);
		txtQrMm=findViewById(R.id.User_Reg_txtMmQr);
		txtTjr=findViewById(R.id.User_Reg_txtTjR);
		btnFh=findViewById(R.id.User_Reg_ImgFh);
		btnOk=findViewById(R.id.User_Reg_btnReg);
		btnSend=findViewById(R.id.User_Reg_btnSend);
		lblYhXy=findViewById(R.id.User_Reg_lblXy);
		lblYzM=findViewById(R.id.User_Reg_lblYzM);
		lblYzM.setVisibility(View.GONE);
		imgQr=findViewById(R.id.User_Reg_imgQr);
		// The tag holds the agreement state: 0 means not accepted and 1 means accepted. Both click
		// handlers read it through Integer.valueOf(getTag().toString()), so it must stay an
		// integer.
		imgQr.setTag(0);
		
		//用户协议
	    Vpop=LayoutInflater.from(this).inflate(R.layout.gg_yhxy, null);
	    lblYhXy_Ok=Vpop.findViewById(R.id.Gg_YhXy_lblOk);
	    lblYhXy_Qx=Vpop.findViewById(R.id.Gg_YhXy_lblQx);
	    Wb=Vpop.findViewById(R.id.Gg_YhXy_Wb);	   
	    Wb.setWebViewClient(new WebViewClient(){
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view,String url){
	    //当intercept 为true时 点击时调起系统浏览器 为false时在webview 里打开对应的连接
	    return false;
	    } 	    
	    });
	    
	    WebSettings webSettings=Wb.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    webSettings.setAppCacheEnabled(true);
	    // LOAD_CACHE_ELSE_NETWORK serves any cached copy of the agreement page, even a stale one,
	    // and goes to the network only when nothing is cached.
	    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
	    webSettings.setDisplayZoomControls(true);
	    webSettings.setDefaultFontSize(12);
	    Wb.loadUrl("http://www.regportal.example/userregxy.htm");//手机注册帮助 
	    
	    Pop=new PopupWindow(Vpop, LayoutParams.MATCH_PARENT, 
	    		LayoutParams.MATCH_PARENT);
	    Pop.setFocusable(true);  //使其聚集 	   
	    // A background is set so that the focusable popup can be closed with the back key or an
	    // outside touch.
	    Pop.setBackgroundDrawable(new BitmapDrawable());//设置背景图片
	    lblYhXy_Ok.setOnClickListener(new OnClickListener() {	
    		@Override
    		public void onClick(View arg0) {
    			// Acceptance happens only here. Setting tag 1 and swapping the image is what lets
    			// btnOk proceed.
    			imgQr.setTag(1);
    			imgQr.setImageResource(R.drawable.t_gg_qr8);
    			Pop.dismiss();
     }
    });  
	    
	    lblYhXy_Qx.setOnClickListener(new OnClickListener() {	
    		@Override
    		public void onClick(View arg0) {
    	        Pop.dismiss();
     }
    });  
	    
        imgQr.setOnClickListener(new OnClickListener() {			
 	@Override
 	public void onClick(View arg0) {
 		// With tag 0 a tap opens the agreement popup rather than ticking the box directly. With
 		// tag 1 a tap withdraws acceptance back to 0.
 		if(Integer.valueOf(imgQr.getTag().toString())==0){
 		Pop.showAtLocation(Vpop, Gravity.LEFT|Gravity.TOP, 0, 0);
 		}else{
 			imgQr.setTag(0);
 			imgQr.setImageResource(R.drawable.t_gg_qr7);
 		}
  }
    });
	    
		lblYhXy.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Pop.showAtLocation(Vpop, Gravity.LEFT|Gravity.TOP, 0, 0);
				
		 }
	    });
		
		//发送短信验证码
		btnSend.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// String.matches must match the whole text, so only exactly 11 digits pass;
				// "12345" or "1380000000a" is refused.
				if(!txtUserSjh.getText().toString().equals("") &&
						txtUserSjh.getText().toString().matches("[0-9]{11}")){
					
					btnSend.setText("正在发送...");
					// Locking the field keeps the number the same through the checks, the SMS and
					// the stored code. Each failure branch in mHandler unlocks it again.
					txtUserSjh.setEnabled(false);
					btnSend.setEnabled(false);
				   //判断手机号是否已注册
				     D_Pd = new Data_GgPdOnly(User_Reg.this,0L,
						"and userdlzh='" + txtUserSjh.getText().toString() + "' " +
						"and userzt<>-1", 
						mHandler,2,
						"userdlzh", "User_Info", "userdlzh");
                    // The query looks for a user whose login account equals the number and whose
                    // status is not -1. The reply arrives as message 2, where GetIzt()==0 is taken
                    // to mean the number is free.
                    D_Pd.start();
				}else{
					Toast.makeText(User_Reg.this, "用户手机号为空或您的手机号不正确,请核实!", 
						Toast.LENGTH_LONG).show();
				}
				
		 }
	    });
		
		
		btnFh.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
			 finish();
		 }
	    }); 
		
		btnOk.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
			  // Registration needs, in this order: an accepted agreement, an 11-character phone, a
			  // 4-character code, a trimmed password of at least 6 characters, and a matching
			  // confirmation.
			  if(Integer.valueOf(imgQr.getTag().toString())==0){
				    Toast.makeText(User_Reg.this, "注册前,请先确认您已经看过并确认接受本软件的使用协议!", 
							Toast.LENGTH_LONG).show(); 
			  }else{
				if(!txtUserSjh.getText().toString().equals("") &&
				txtUserSjh.getText().length()==11){
					if(!txtDxYz.getText().toString().equals("") &&
							txtDxYz.getText().length()==4){
						if(txtMm.getText().toString().trim().length()<6){
							Toast.makeText(User_Reg.this, "请输入6-20位的密码!", Toast.LENGTH_LONG).show();
						}else if(!txtMm.getText().toString().trim().equals(txtQrMm.getText().toString().trim())){
							// On a mismatch only the confirmation is cleared; the password stays.
							txtQrMm.setText("");
							Toast.makeText(User_Reg.this, "两次输入的密码不一致,请重新输入确认密码!", Toast.LENGTH_LONG).show();
						}else{
						// The phone goes in twice, and the code is parsed to an int. The trimmed
						// password is what is stored. The worker replies as message 4.
						D_Reg = new Data_UserReg(txtUserSjh.getText().toString(),
								Integer.valueOf(txtDxYz.getText().toString()),
								txtUserSjh.getText().toString(),
								txtMm.getText().toString().trim(),
								txtTjr.getText().toString(),10,
								User_Reg.this, mHandler, 4);
				        D_Reg.start();
						}
				 }else{
					 Toast.makeText(User_Reg.this, "请正确填写给您发送的短信验证码!短信验证码为4位数!", 
								Toast.LENGTH_LONG).show();
				 }
			}else{
				Toast.makeText(User_Reg.this, "用户手机号为空或您的手机号不正确,请核实!", 
						Toast.LENGTH_LONG).show();
			}
		 }
	   }
	    });  
		
	   }
	
	   
	   //发送短信
		public void F_sendMSM(){
			// Reached only from case 3. The password is Base64-encoded before it is handed to the
			// SMS worker together with the message text and the generated code.
			String Pwd="YOUR_SMS_PASSWORD";
			String pwdb=Base64.encode(Pwd.getBytes());
			///下面为生成随机区间数
			int max=9999;
			int min=1000;
			SecureRandom random = new SecureRandom();			
			// nextInt(9999) gives 0 to 9998, %9000 folds that to 0 to 8999, and +1000 gives 1000
			// to 9999. For example, 9500 becomes 500 and then 1500, so the code always has the 4
			// digits btnOk checks for.
			int s = random.nextInt(max)%9000+min; //系统生成随机验证码
			Data_SendMSM D_Send=new Data_SendMSM(User_Reg.this,
					"13800000000",pwdb,"您的注册验证码为:"+String.valueOf(s)+
					",请您在30分钟内进行注册!",txtUserSjh.getText().toString(),s,
					mHandler,1);
			D_Send.start();
		}
	   
		@SuppressLint("HandlerLeak")
		public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1://短信已发送,保存验证码并开始倒计时
				// msg.arg1 is stored as this number's code. That worker's own reply, message 10,
				// only shows a toast. The countdown then ticks back as message 12.
				Data_UserRegYzM D_YzMAdd = new Data_UserRegYzM(txtUserSjh.getText().toString(),
						msg.arg1,txtUserSjh.getText().toString(), 
						User_Reg.this, mHandler, 10);//10建立短信验证码成功
				D_YzMAdd.start(); 
				lblYzM.setVisibility(View.VISIBLE);
				T_d=new Tim_DjS(Itim, User_Reg.this, mHandler, 12);
				T_d.start();
				B_Yzm=true;
				break;
			case 2: //判断手机号是否已注册
				// A result of 0 means no active user has this number, so the next step checks for
				// a pending code.
				if(D_Pd.GetIzt()==0){
					   D_PdA = new Data_GgPdOnly(User_Reg.this,0L,
								"and usersjh='" + txtUserSjh.getText().toString() + "' " +
								"and zt=0", 
								mHandler,3,
								"usersjh", "User_PhoneReg", "usersjh");
	               D_PdA.start();  //判断验证码表中是否有验证码
				}else{
					btnSend.setText("发送验证码");
                    btnSend.setEnabled(true);
					txtUserSjh.setEnabled(true);
					Toast.makeText(User_Reg.this, "您的手机已经被注册过,不能再注册!", 
							Toast.LENGTH_LONG).show();
				}
				break;
			 case 3: //判断是否已发送过验证码
				    // A pending row (zt=0) for this number blocks a new SMS. That row is deleted
				    // when the countdown runs out in case 12, which allows a resend.
				    if(D_PdA.GetIzt()==0){
					     //发送短信验证码
					      F_sendMSM();					  					
				}else{
					btnSend.setText("发送验证码");
                    btnSend.setEnabled(true);
					txtUserSjh.setEnabled(true);
					Toast.makeText(User_Reg.this, "您的手机号刚已发送过验证码,请您5分钟后再次发送验证码!", 
							Toast.LENGTH_LONG).show();
				 }
				break;
			 case 4://注册
				 // arg1>0 counts as success. arg2==1 is shown as an expired code, and any other
				 // arg2 is used as the new user id by the three follow-up writes.
				 if(msg.arg1>0){
					 if(msg.arg2==1){
						 Toast.makeText(User_Reg.this, "用户注册码失效,请重新发送注册码!", 
									Toast.LENGTH_LONG).show();
					 }else{
						 Toast.makeText(User_Reg.this, "用户注册成功,请您登陆", 
									Toast.LENGTH_LONG).show();	
						 //写入用户赠送金额记录
						D_SrAdd = new Data_UserSrZc_Add(msg.arg2, 0, "100", "5",
								"用户初次注册使用,系统赠送!", 0,
								User_Reg.this, mHandler, 0);
						// The reward record, balance update and welcome message start together and
						// are not awaited. They reply with what 0, which no case handles, so the
						// screen finishes at once.
						D_SrAdd.start();
						
						//写入总的金额
						D_edit = new Data_GgEdit("User_Info", 
				    			"userid="+String.valueOf(msg.arg2),
				        		"zhye="+"100", 
				        		mHandler,User_Reg.this,0,0);
						D_edit.start();
						//写入消息表----------------
						D_msg = new Data_SysMsg_Add(msg.arg2,"用户初次注册", 
								"敬爱的用户,感谢您使用云途平台,首次注册系统将赠送您100云途币!",
								User_Reg.this, mHandler, 0);
				        D_msg.start();
						
						 Intent Ita=new Intent();
						 Ita.putExtra("username", txtUserSjh.getText().toString());
						 Ita.putExtra("userpwd", txtMm.getText().toString());						
						 // The phone and the untrimmed password text go back with result code 2
						 // for the caller to use.
						 setResult(2,Ita);
						 finish();
					 }
				 }else{
					 btnSend.setText("发送验证码");  
		             btnSend.setEnabled(true);
					 txtUserSjh.setEnabled(true);
					 Toast.makeText(User_Reg.this, "用户注册失败,请重新注册", 
								Toast.LENGTH_LONG).show();
				 }
				 break;
			 case 10://短信发送成功
				 Toast.makeText(User_Reg.this, "短信验证码已发送到您的手机上,请填写验证码完成注册!", 
							Toast.LENGTH_LONG).show();  
				break;
			 case 12:
					// With arg1=45, l=255 and the button reads "255秒后发送". With arg1=301, l=-1 and
					// the reset branch runs.
					int l=Itim-msg.arg1;
					if(l>=0){
                        btnSend.setText(String.valueOf(Itim - msg.arg1) +"秒后发送");						
					}else{
						T_d.setB_b(false);//关闭倒计时
						btnSend.setText("发送验证码");  
			            btnSend.setEnabled(true);
						txtUserSjh.setEnabled(true);
						lblYzM.setVisibility(View.GONE);
						D_del = new Data_GgDel("UserSjh='"+txtUserSjh.getText().toString()+"'",
								"User_PhoneReg", mHandler, 0, 0);
						// Deleting the pending row clears the block checked in case 3, so the same
						// number can request a new code.
						D_del.start();
					}
					break;
			 case 99: //请求短信发送失败
				 Toast.makeText(User_Reg.this, "验证码发送失败!", 
							Toast.LENGTH_LONG).show();
			      btnSend.setText("发送验证码");
			      lblYzM.setVisibility(View.GONE);
			      btnSend.setEnabled(true);
			      txtUserSjh.setEnabled(true);
			      break;
			 case 100:
				 Toast.makeText(User_Reg.this, "短信验证码已过期!", 
							Toast.LENGTH_LONG).show();
				 btnSend.setText("发送验证码");
				 lblYzM.setVisibility(View.GONE);
			     btnSend.setEnabled(true);
			     txtUserSjh.setEnabled(true);
				 break;
			 case 101:
				 Toast.makeText(User_Reg.this, "短信验证码建立失败!请尝试重新建立", 
							Toast.LENGTH_LONG).show();
				 btnSend.setText("发送验证码");
				 lblYzM.setVisibility(View.GONE);
			     btnSend.setEnabled(true);
			     txtUserSjh.setEnabled(true);
				 break;
			 case 102:
				 btnSend.setText("发送验证码");  
		         btnSend.setEnabled(true);
				 txtUserSjh.setEnabled(true);
				 lblYzM.setVisibility(View.GONE);
				 Toast.makeText(User_Reg.this, "用户注册失败,请重新注册", 
							Toast.LENGTH_LONG).show();
				 break;
			}
			super.handleMessage(msg);
		}
		};

	@Override
	protected void onDestroy() {
		// T_d stays null until the first SMS succeeds, hence the check.
		if(T_d!=null) T_d.setB_b(false);//关闭倒计时
		super.onDestroy();
	}
	

}
