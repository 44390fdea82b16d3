/*
 * Main menu screen: four lists fed by MainMenuAdapter types 0 to 3 and four icons, all leading to
 * TeaDocList or ContentAct through DataLoader.launchActivity with an int under TEALIST_TYPE. Icons
 * send plain types 1 to 4; list rows send a base of 50, 5000, 10000 or 15000 plus a section index,
 * the same ranges TeaListAdapter checks. A section with more than one item key opens TeaDocList
 * for a sub-choice, otherwise ContentAct directly. The back key and menu item 2 share one
 * confirmation dialog, and onDestroy clears the shared TeaInfo arrays before ending the process.
 */
package com.evberio.teadoctor.adview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.banner.AdBannerManager;
import com.evberio.asset.DataLoader;
import com.evberio.tea.TeaInfo;

public class TeadoctorMain extends Activity implements AdapterView.OnItemClickListener {
	private AdBannerManager adManager;
	private ListView firstList;
	private ListView secondList;
	private ListView thirdList;
	private ListView fourthList;
	private ImageView firstIcon;
	private ImageView secondIcon;
	private ImageView thirdIcon;
	private ImageView fourthIcon;
	private TextView titleView;


	/**
	 * The negative button only dismisses; the positive one dismisses and finishes this activity.
	 */
	private void showExitConfirm() {
		new AlertDialog.Builder(this)
				.setTitle("\u9000\u51fa\u7a0b\u5e8f")
				.setMessage("\u4f60\u786e\u5b9a\u8981\u9000\u51fa\u7a0b\u5e8f\u5417\uff1f")
				.setNegativeButton("\u53d6\u6d88", new CancelDismissListener(this))
				.setPositiveButton("\u786e\u5b9a", new ExitConfirmListener(this)).show();
	}




	/**
	 * A new listener replaces any set on an earlier onResume; a click sends TEALIST_TYPE equal to
	 * typeId.
	 */
	private void bindIconClick(ImageView iconView, int typeId) {
		iconView.setOnClickListener(new TeaListClickListener(this,
				typeId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataLoader.getInstance();
		// 设置窗口为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, as Android throws if a window feature is requested
		// after content is set.
		setContentView(R.layout.main);

		titleView = (TextView) findViewById(R.id.topbar);
		firstList = (ListView) findViewById(R.id.favorOne);
		secondList = (ListView) findViewById(R.id.favorTwo);
		thirdList = (ListView) findViewById(R.id.favorThree);
		fourthList = (ListView) findViewById(R.id.favorFour);
		firstIcon = (ImageView) findViewById(R.id.favorOneImage);
		secondIcon = (ImageView) findViewById(R.id.favorTwoImage);
		thirdIcon = (ImageView) findViewById(R.id.favorThreeImage);
		fourthIcon = (ImageView) findViewById(R.id.favorFourImage);
		titleView.setText("\u8336\u533b\u751f");
		// All four lists share this activity as item listener; onItemClick tells them apart by
		// ListView id.
		firstList.setAdapter(new MainMenuAdapter(this, 0));
		secondList.setAdapter(new MainMenuAdapter(this, 1));
		thirdList.setAdapter(new MainMenuAdapter(this, 2));
		fourthList.setAdapter(new MainMenuAdapter(this, 3));
		firstList.setOnItemClickListener(this);
		secondList.setOnItemClickListener(this);
		thirdList.setOnItemClickListener(this);
		fourthList.setOnItemClickListener(this);

		adManager = new AdBannerManager(this);
		adManager.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids 0, 1 and 2 set here are the cases onOptionsItemSelected switches on.
		MenuItem item = menu.add(Menu.NONE, 0, 0, "\u5e2e\u52a9");
		item.setIcon(R.drawable.ic_menu_help).setTitle("\u5e2e\u52a9");
		MenuItem item2 = menu.add(Menu.NONE, 1, 1, "\u8bf4\u660e");
		item2.setIcon(R.drawable.ic_menu_agreement).setTitle("\u8bf4\u660e");
		MenuItem item3 = menu.add(Menu.NONE, 2, 2, "\u9000\u51fa");
		item3.setIcon(R.drawable.ic_menu_exit).setTitle("\u9000\u51fa");
		return true;
	}


	public void onDestroy() {
		super.onDestroy();

		// Clears the shared static arrays, then ends the whole process, taking every activity in
		// it along.
		TeaInfo.teaNames = null;
		TeaInfo.teaSections = null;
		TeaInfo.regimenSections = null;
		TeaInfo.slimSections = null;
		TeaInfo.beautySections = null;
		TeaInfo.teaItems = null;
		TeaInfo.teaItemKeys = null;
		TeaInfo.regimenItems = null;
		TeaInfo.regimenItemKeys = null;
		TeaInfo.slimItems = null;
		TeaInfo.slimItemKeys = null;
		TeaInfo.beautyItems = null;
		TeaInfo.beautyItemKeys = null;

		android.os.Process.killProcess(android.os.Process.myPid());

		System.exit(0);
	}

	// ListView 中某项被选中后的逻辑

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.favorOne:
			for (int i = 0; i < TeaInfo.teaNames.length; i++) {

				// Rows hold tip text, not indices: the first teaNames entry containing
				// tips[position] is used, e.g. a match at i = 3 sends 53. No match opens nothing.
				if (TeaInfo.teaNames[i].indexOf(TeaInfo.tips[position]) == -1) {
					continue;
				}
				// Both branches send the same code; only the target class differs. The break after
				// them keeps to one launch.
				if (TeaInfo.teaItemKeys[i].length > 1) {
					// 跳到子类别选择界面
					Bundle bundle = new Bundle();
					bundle.putInt("TEALIST_TYPE", 50 + i);
					DataLoader.launchActivity(this, TeaDocList.class, bundle);
				} else
					// 跳到具体文档显示界面
				{
					Bundle bundle = new Bundle();
					bundle.putInt("TEALIST_TYPE", 50 + i);
					DataLoader.launchActivity(this, ContentAct.class, bundle);
				}
				break;
			}
			break;
		case R.id.favorTwo:
			// Same substring search over regimenNames with teaTips[position]; a match at i = 2
			// sends 5002.
			for (int i = 0; i < TeaInfo.regimenNames.length; i++) {
				Log.v("TAG", "" + TeaInfo.teaTips[position] + " "
						+ TeaInfo.regimenNames[i]);
				if (TeaInfo.regimenNames[i]
						.indexOf(TeaInfo.teaTips[position]) == -1)
					continue;
				else {
					Log.v("TAG", "" + TeaInfo.teaTips[position] + " "
							+ TeaInfo.regimenNames[i]);
					if (TeaInfo.regimenItemKeys[i].length > 1) {
						// 跳到子类别选择界面
						Bundle bundle = new Bundle();
						bundle.putInt("TEALIST_TYPE", 5000 + i);
						DataLoader.launchActivity(this, TeaDocList.class,
								bundle);
					} else
						// 跳到具体文档显示界面
					{
						Bundle bundle = new Bundle();
						bundle.putInt("TEALIST_TYPE", 5000 + i);
						DataLoader.launchActivity(this, ContentAct.class,
								bundle);
					}
					break;
				}
			}
			break;
		case R.id.favorThree:
			// Slim and beauty rows use the position itself as section index, e.g. row 4 sends
			// 10004; favorFour does the same with 15000.
			if (TeaInfo.slimItemKeys[position].length > 1) {
				// 跳到子类别选择界面
				Bundle bundle = new Bundle();
				bundle.putInt("TEALIST_TYPE", 10000 + position);
				DataLoader.launchActivity(this, TeaDocList.class, bundle);
			} else
				// 跳到具体文档显示界面
			{
				Bundle bundle = new Bundle();
				bundle.putInt("TEALIST_TYPE", 10000 + position);
				DataLoader.launchActivity(this, ContentAct.class, bundle);
			}
			break;
		case R.id.favorFour:
			if (TeaInfo.beautyItemKeys[position].length > 1) {
				// 跳到子类别选择界面
				Bundle bundle = new Bundle();
				bundle.putInt("TEALIST_TYPE", 15000 + position);
				DataLoader.launchActivity(this, TeaDocList.class, bundle);
			} else
				// 跳到具体文档显示界面
			{
				Bundle bundle = new Bundle();
				bundle.putInt("TEALIST_TYPE", 15000 + position);
				DataLoader.launchActivity(this, ContentAct.class, bundle);
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back never reaches the default handler, so only the dialog's positive button finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitConfirm();
		} else {
			super.onKeyDown(keyCode, msg);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 0 shows a dialog with one dismissing button, 1 opens AboutActivity with no extras, 2 the
		// exit confirmation.
		switch (item.getItemId()) {
		case 0:
			AlertDialog.Builder help = new AlertDialog.Builder(this);
			help.setTitle("\u5e2e\u52a9");
			help.setMessage("\u4f60\u5bf9\u8336\u4e86\u89e3\u5417\uff1f\u4f60\u77e5\u9053\u90a3\u4e9b\u8336\u80fd\u9884\u9632\u548c\u6cbb\u7597\u611f\u5192\u5417\uff1f\u8be5\u8f6f\u4ef6\u8ba9\u4f60\u5bf9\u8336\u4e0e\u5065\u5eb7\u6709\u66f4\u6df1\u5c42\u7684\u8ba4\u8bc6\uff01\u8336\u6210\u4e3a\u5f53\u4eca\u4e16\u754c\u4eba\u6c11\u559c\u7231\u7684\u996e\u6599\uff0c\u4e0d\u4ec5\u662f\u56e0\u5b83\u5177\u6709\u72ec\u7279\u98ce\u5473\uff0c\u800c\u4e14\u56e0\u4e3a\u8336\u5bf9\u4eba\u4f53\u6709\u8425\u517b\u4ef7\u503c\u548c\u4fdd\u5065\u529f\u6548\u3002\u4eba\u4f53\u6240\u9700\u8981\u768486\u79cd\u5143\u7d20\uff0c\u5df2\u67e5\u660e\u8336\u53f6\u4e2d\u670928\u79cd\u4e4b\u591a\uff0c\u6240\u4ee5\u8bf4\u8336\u662f\u4eba\u4f53\u8425\u517b\u7684\u8865\u5145\u6e90\u3002\u8336\u5bf9\u5f00\u53d1\u667a\u6167\u3001\u9884\u9632\u8870\u8001\uff0c\u63d0\u9ad8\u514d\u75ab\u529f\u80fd\uff0c\u6539\u5584\u80a0\u9053\u7ec6\u83cc\u7ed3\u6784\u548c\u6d88\u81ed\u3001\u89e3\u6bd2\u65b9\u9762\u7684\u529f\u6548\u5df2\u88ab\u8bb8\u591a\u79d1\u5b66\u7814\u7a76\u6240\u8bc1\u5b9e\uff0c\u56e0\u6b64\u5b83\u4e5f\u662f\u4e00\u79cd\u6027\u80fd\u826f\u597d\u7684\u673a\u80fd\u8c03\u8282\u5242\u3002\u540c\u65f6\uff0c\u8336\u8fd8\u5bf9\u591a\u79cd\u75be\u75c5\u6709\u4e00\u5b9a\u7684\u9884\u9632\u4f5c\u7528\u548c\u8f85\u52a9\u7597\u6548\u3002\u968f\u7740\u73b0\u4ee3\u793e\u4f1a\u7684\u53d1\u5c55\uff0c\u4eba\u4eec\u5bf9\u98df\u54c1\u7684\u8981\u6c42\u5df2\u9010\u6e10\u4ece\u201c\u6e29\u9971\u578b\u201d\u8f6c\u5411\u201c\u7f8e\u98df\u578b\u201d\u548c\u201c\u4fdd\u5065\u578b\u201d\u3002\u8336\u8fd9\u79cd\u5947\u5999\u7684\u996e\u6599\uff0c\u5c06\u4e3a\u4eba\u7c7b\u7684\u5065\u5eb7\u5e26\u6765\u798f\u97f3\u3002");
			help.setNegativeButton("\u53d6\u6d88",
					new HelpDismissListener(this)).show();
			break;
		case 1:
			DataLoader.launchActivity(this, AboutActivity.class, null);
			break;
		case 2:
			showExitConfirm();
			break;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Types 1 to 4 are the numbers TeaListAdapter's switch maps to teaNames, regimenNames,
		// slimNames and beautyNames.
		bindIconClick(firstIcon, 1);
		bindIconClick(secondIcon, 2);
		bindIconClick(thirdIcon, 3);
		bindIconClick(fourthIcon, 4);
		return;
	}
}
