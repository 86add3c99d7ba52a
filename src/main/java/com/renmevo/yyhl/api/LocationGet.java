/*
 * Collects the device's cell tower and its last known position on a background thread and stores
 * them as JSON text in TempCacheOperator under keys built by getFormatEnvKey. The base station is
 * stored first; an exception there also skips the location step, since both share one try. Nothing
 * is stored for a value that cannot be found, so earlier cache entries stay in place.
 */
package com.renmevo.yyhl.api;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.app.util.TempCacheOperator;
import com.renmevo.yyhl.RenmeVoApplication;

/**
 * 取经纬度、地址和基站，存入 TempCacheOperator（lbs、address、baseStation）
 */
public class LocationGet {

	private static LocationGet instance = null;

	public static synchronized LocationGet getInstance() {
		if (instance == null) {
			instance = new LocationGet();
		}
		return instance;
	}

	/**
	 * 在后台线程读取位置
	 */
	public void startGetLonLat() {
		new Thread() {
			@Override
			public void run() {
				RenmeVoApplication app = RenmeVoApplication.getInstance();
				try {
					saveBaseStation(app);
					saveLocation(app);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void saveLocation(RenmeVoApplication app) throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// Takes the newest fix by time among enabled providers, e.g. a GPS fix newer than the
		// network one wins.
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (location == null || l.getTime() > location.getTime())) {
				location = l;
			}
		}
		// No provider had a fix, so neither coordinates nor address are written.
		if (location == null) {
			return;
		}
		JSONObject lbs = new JSONObject();
		lbs.put("lon", location.getLongitude());
		lbs.put("lat", location.getLatitude());
		TempCacheOperator.getInstance().putData(app.getFormatEnvKey(RenmeVoApplication.ENV_KEY_LBS), lbs.toString());
		// Asks the geocoder for at most one address near the point in the Chinese locale; this
		// call can block while it resolves.
		List<Address> addresses = new Geocoder(app, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		if (addresses != null && !addresses.isEmpty()) {
			Address a = addresses.get(0);
			StringBuilder sb = new StringBuilder();
			// Address lines are joined with no separator; the index limit is inclusive, and a
			// value of -1 when there are no lines gives an empty string.
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
				sb.append(a.getAddressLine(i));
			}
			TempCacheOperator.getInstance().putData(app.getFormatEnvKey(RenmeVoApplication.ENV_KEY_ADDRESS), sb.toString());
		}
	}

	private void saveBaseStation(RenmeVoApplication app) throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cell = tm.getCellLocation();
		JSONObject bs = new JSONObject();
		if (cell instanceof GsmCellLocation) {
			bs.put("type", RenmeVoApplication.ENV_BASE_STATION_TYPE_GSM_WCDMA);
			bs.put("cid", ((GsmCellLocation) cell).getCid());
			bs.put("lac", ((GsmCellLocation) cell).getLac());
		} else if (cell instanceof CdmaCellLocation) {
			bs.put("type", RenmeVoApplication.ENV_BASE_STATION_TYPE_CDMA);
			bs.put("bid", ((CdmaCellLocation) cell).getBaseStationId());
			bs.put("nid", ((CdmaCellLocation) cell).getNetworkId());
			bs.put("sid", ((CdmaCellLocation) cell).getSystemId());
		} else {
			// A null or other cell type stores nothing.
			return;
		}
		TempCacheOperator.getInstance().putData(app.getFormatEnvKey(RenmeVoApplication.ENV_KEY_BASE_STATION), bs.toString());
	}
}
