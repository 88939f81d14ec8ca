/*
 * Decides where links clicked in an HtmlView open. An http or https link to the same host as the
 * element's url attribute, not ending in .apk, stays in the WebView; any other link is handed to
 * the system as an ACTION_VIEW intent, with a toast when no app can open it.
 */
package cn.valbetor.tiny.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.valbetor.tiny.TinyConfig;

class HtmlViewClient extends WebViewClient
{
	final HtmlViewInitTask task;

	HtmlViewClient(HtmlViewInitTask task)
	{
		this.task = task;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{

		boolean flag = false;
		// 判断是http或者https请求; a page of another host than the view's url opens outside the
		// view, so that it never gets the Tiny bridge.
		String host = Uri.parse(String.valueOf(this.task.element.getAttribute("url"))).getHost();
		// With no url attribute, String.valueOf yields "null", whose parsed host is null, so every
		// link then goes outside.
		if ((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith(".apk")
				&& host != null && host.equalsIgnoreCase(Uri.parse(url).getHost()))
		{
			view.loadUrl(url);
		}
		else
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				this.task.context.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
				Toast.makeText(this.task.context, TinyConfig.ActivityNotFound_MSG,
					Toast.LENGTH_SHORT).show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Returning true tells the WebView not to load the link itself.
			flag = true;
		}
		return flag;
	}

}
