/*
 * Turns schedule JSON into QrCode entities and hands list and mark requests straight to a
 * QrCodeDao it creates for itself.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.database.QrCodeDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.QrCode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The season's QR codes: read from the schedule, listed with their scanned state, marked scanned.
 */
public class QrcodeParser extends BaseModel {

	private QrCodeDao repository = new QrCodeDao();

	public QrcodeParser() {
	}

	public QrCode parseQrCode(JSONObject json) {
		QrCode qrCode = new QrCode();
		// A missing or non-integer key is printed, not thrown; a field read before it stays set,
		// and the rest keep QrCode's defaults.
		try {
			qrCode.setCode(json.getInt("code"));
			qrCode.setScore(json.getInt("score"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return qrCode;
	}

	public List<QrCode> getQrCodes() {
		return repository.getAll();
	}

	public void markQrCode(int code) {
		repository.markScanned(code);
	}
}
