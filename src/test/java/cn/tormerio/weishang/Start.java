/*
 * Runs the app once for inspection. It starts a ShopServer, logs in, opens
 * Home_PageFragmentActivity and waits for the store balance. It then prints the visible texts and
 * writes the drawn decor view as a PNG, and the finally block stops the server whatever fails in
 * between.
 */
package cn.tormerio.weishang;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import cn.tormerio.stubs.ShopServer;
import cn.tormerio.weishang.home_page.Home_PageFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric against the shop server stand-in, prints the texts on
 * screen and writes target/start.png. Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.start();
		try {
			ShopTestSupport.login(RuntimeEnvironment.getApplication(), server);
			Home_PageFragmentActivity activity = Robolectric.buildActivity(Home_PageFragmentActivity.class).setup()
					.get();
			// Waiting for a non-empty balance lets the server's answer reach the screen before the
			// texts and the picture are taken.
			ShopTestSupport.waitFor(
					() -> ((TextView) activity.findViewById(R.id.mine_store_balance)).getText().length() > 0);
			View screen = activity.getWindow().getDecorView();
			System.out.println("On screen: " + ShopTestSupport.texts(screen));
			// The bitmap takes the decor view's laid-out size from setup(); GraphicsMode NATIVE is
			// what makes draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and FileOutputStream fails if target
			// does not exist there.
			File png = new File("target", "start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
