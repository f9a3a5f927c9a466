package jp.co.norvolin.dom.repositories;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenEntity;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenParam;
import jp.co.norvolin.dom.apis.ApiDomRmQrEntity;
import jp.co.norvolin.dom.apis.ApiDomRmQrParam;
import jp.co.norvolin.dom.apis.ApiFidsBaseEntity;
import jp.co.norvolin.dom.apis.ApiFidsEntity;
import jp.co.norvolin.dom.apis.ApiFidsGuestParam;
import jp.co.norvolin.dom.apis.ApiFidsRequestParam;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiFltFlightParam;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiIntAztecParam;
import jp.co.norvolin.dom.apis.ApiPnrBaseEntity;
import jp.co.norvolin.dom.apis.ApiPnrEntity;
import jp.co.norvolin.dom.apis.ApiPnrGuestParam;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiRsvGuestParam;
import jp.co.norvolin.dom.enums.ApiDomRmQrErrorCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsRmResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiFltErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiFltResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiIntAztecResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRsvGuestErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiRsvResultCodeEnum;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.FetchTaskErrorEnum;
import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.utils.Logger;

class MainApiRepository {

	/**
	 * Maps the PNR, FIDS and QR download results of one guest refresh onto a single
	 * GuestResultAction. PNR is required. FIDS and QR are optional, where null means not
	 * requested, and are checked only after PNR has passed. errorWithApiCallLimit marks the cases
	 * the inline comments call retryable, and error marks the rest.
	 */
	private static GuestResultAction<GuestPnrFidsSuccessAction, ApiRefreshResult> toPnrFidsGuestRefreshRmResultAction(TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult,
	                                                                                                                  TaskDownloadResult<ApiPnrGuestParam, ApiPnrEntity> pnrTaskResult,
	                                                                                                                  TaskDownloadResult<ApiFidsGuestParam, ApiFidsEntity> fidsTaskResult,
	                                                                                                                  TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity> qrTaskResult,
	                                                                                                                  PersistentGuestReservationDom pgdr,
	                                                                                                                  long startTime) {
		try {
			// Download PNR
			if (pnrTaskResult.isError()) {
				// * Check Error Code
				if (pnrTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && domRmAuthTokenResult != null) {
					if (domRmAuthTokenResult.isError()) {
						switch (domRmAuthTokenResult.getError()) {

							// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
							case FAILED_NETWORK_ERROR:
								return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
							// 他 : 再試行不可 -> トークン取得エラー（.FAILED_TOKEN）
							default:
								return GuestResultAction.error(ApiRefreshResult.FAILED_TOKEN);
						}
					}

					ApiDomRmAuthTokenEntity domRmAuthTokenEntity = domRmAuthTokenResult.getResponse().getEntity();
					switch (domRmAuthTokenEntity.getResultCode()) {

						case I00C0000:
							break;
						// その他 : 再試行可能 -> 更新エラー（.FAILED_TOKEN）
						default:
							return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_TOKEN, startTime);
					}
				}

				DownloadTaskErrorEnum pnrError = pnrTaskResult.getError();
				Logger.d("background-refresh : pnrTaskResult.taskError=" + pnrError);
				switch (pnrError) {

					// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
					case FAILED_NETWORK_ERROR:
						return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
					// その他 : 再試行不可 -> 更新エラー（.FAILED_PNR_DOM）
					default:
						return GuestResultAction.error(ApiRefreshResult.FAILED_PNR_DOM);
				}
			}

			TaskDownloadResponse<ApiPnrGuestParam, ApiPnrEntity> response = pnrTaskResult.getResponse();
			ApiPnrGuestParam requestParam = response.getParam();
			// A response whose request no longer matches the stored guest flight is dropped with
			// no action, so a download for another flight never gets saved under this guest.
			if (!pgdr.isSameGuestFlight(requestParam)) {
				Logger.w();
				return GuestResultAction.nothing();
			}

			String newGuestId = pgdr.generatedGuestId;
			ApiPnrGuestParam pnrGuestParam = response.getParam();
			ApiPnrBaseEntity pnrEntity = response.getEntity();

			// Check apiResultCode
			ApiPnrRmGuestResultCodeEnum rmResultCode = pnrEntity.getRmGuestResultCode();
			Logger.d("background-refresh : pnrResultCodeEnum=" + rmResultCode);
			// Codes not listed here fall through and count as success. A null code makes the
			// switch throw, and the outer catch reports that as FAILED_PNR_DOM.
			switch (rmResultCode) {

				// その他 : 再試行可能 -> 更新エラー（.FAILED_PNR_DOM）
				case JSLCMNE001:
				case JSLCMNE002:
				case JSL019E002:
				case JSL019W001:
				case JSL019W002:
				case JSL019W005:
				case JSL019E012:
				case OTHERERROR:
					return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_PNR_DOM, startTime);
				// JSL019E006 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E008 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E009 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E010 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E011 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E013 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E014 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E015 : 再試行不可 -> フライト不明: 存在しない場合以外
				case JSL019E006:
				case JSL019E008:
				case JSL019E009:
				case JSL019E010:
				case JSL019E011:
				case JSL019E013:
				case JSL019E014:
				case JSL019E015:
					// Passes newGuestId so the result can be tied to the stored guest even though
					// nothing is saved.
					return GuestResultAction.error(ApiRefreshResult.FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE, newGuestId);
			}

			// One fileId is shared by the PNR, FIDS and QR files, so the saved set belongs to one
			// refresh. Each call draws a new id.
			String fileId = IdHelper.generateRandomId();

			// Each entry pairs the downloaded response file with its destination path. Nothing is
			// written here; the list is handed to the resulting action.
			ArrayList<File[]> saveLines = new ArrayList<>();

			try {
				saveLines.add(new File[] { response.getResponseFile(), FileHelper.Files.Guest.PnrFids.Pnr.getFile(newGuestId, fileId) });
			} catch (IOException e) {
				Logger.d(e);
				return GuestResultAction.error(ApiRefreshResult.FAILED_PNR_DOM);
			}

			// With neither optional task requested, the PNR file alone is a full success.
			if (fidsTaskResult == null && qrTaskResult == null) { // only pnr
				return GuestResultAction.successToSave(pnrGuestParam, newGuestId, fileId, saveLines, startTime);
			}

			// Download Fids
			if (fidsTaskResult != null) {

				if (fidsTaskResult.isError()) {
					// * Check Error Code
					if (fidsTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && domRmAuthTokenResult != null) {
						if (domRmAuthTokenResult.isError()) {
							switch (domRmAuthTokenResult.getError()) {

								// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
								case FAILED_NETWORK_ERROR:
									return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
								// 他 : 再試行不可 -> トークン取得エラー（.FAILED_TOKEN）
								default:
									return GuestResultAction.error(ApiRefreshResult.FAILED_TOKEN);
							}
						}

						ApiDomRmAuthTokenEntity domRmAuthTokenEntity = domRmAuthTokenResult.getResponse().getEntity();
						// Unlike the PNR branch, only OTHERS stops here. Any other token result
						// code falls through to the FIDS task's own error.
						switch (domRmAuthTokenEntity.getResultCode()) {

							// その他 : 再試行可能 -> 更新エラー（.FAILED_TOKEN）
							case OTHERS:
								return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_TOKEN, startTime);
						}
					}

					DownloadTaskErrorEnum fidsError = fidsTaskResult.getError();
					Logger.d("background-refresh : fidsTaskResult.taskError=" + fidsError);
					switch (fidsError) {

						// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
						case FAILED_NETWORK_ERROR:
							return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
						// その他 : 再試行不可 -> 更新エラー（.FAILED_FIDS_DOM）
						default:
							return GuestResultAction.error(ApiRefreshResult.FAILED_FIDS_DOM);
					}
				}

				TaskDownloadResponse<ApiFidsGuestParam, ApiFidsEntity> fidsResponse = fidsTaskResult.getResponse();

				// Check ResultCode
				ApiFidsBaseEntity fidsEntity = fidsResponse.getEntity();
				ApiFidsRmResultCodeEnum fidsResultCode = fidsEntity.getRmResultCode();
				Logger.d("background-refresh : fidsResultCode=" + fidsResultCode);
				// Read before the result-code check, and assumes the request carries at least one
				// flightDisruptionRequest. An empty array or another param type throws into the
				// outer catch, which reports FAILED_PNR_DOM.
				String fidsIdentifier = ((ApiFidsRequestParam) fidsResponse.getParam()).flightDisruptionRequest[0].getFidsIdentifier();
				// Only OTHERS fails. Every other FIDS code saves the file.
				switch (fidsResultCode) {
					// その他 : -> 更新エラー（.FAILED_FIDS_DOM）
					case OTHERS:
						return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_FIDS_DOM, startTime);
				}

				try {
					saveLines.add(new File[] { fidsResponse.getResponseFile(), FileHelper.Files.Guest.PnrFids.Fids.getFile(newGuestId, fileId, fidsIdentifier) });
				} catch (IOException e) {
					Logger.d(e);
					return GuestResultAction.error(ApiRefreshResult.FAILED_FIDS_DOM);
				}
			}

			// Download qr_data
			if (qrTaskResult != null) {

				if (qrTaskResult.isError()) {
					// * Check Error Code
					if (qrTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && domRmAuthTokenResult != null) {
						if (domRmAuthTokenResult.isError()) {
							FetchTaskErrorEnum tokenError = domRmAuthTokenResult.getError();
							Logger.d("background-refresh : domRmAuthTokenResult.taskError=" + tokenError);
							switch (tokenError) {

								// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
								case FAILED_NETWORK_ERROR:
									return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
								// 他 : 再試行不可 -> トークン取得エラー（.FAILED_TOKEN）
								default:
									return GuestResultAction.error(ApiRefreshResult.FAILED_TOKEN);
							}
						}

						ApiDomRmAuthTokenEntity domRmAuthTokenEntity = domRmAuthTokenResult.getResponse().getEntity();
						switch (domRmAuthTokenEntity.getResultCode()) {

							// その他 : 再試行可能 -> 更新エラー（.FAILED_TOKEN）
							case OTHERS:
								return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_TOKEN, startTime);
							// Any other token result does not fail the refresh, and control goes
							// on to the QR task's own error.
							default:
								Logger.d("background-refresh : domRmAuthTokenResult.ResultCode=" + domRmAuthTokenEntity.getResultCode() + ": no qr_data -> SUCCESS");
								break;
						}
					}

					DownloadTaskErrorEnum qrError = qrTaskResult.getError();
					Logger.d("background-refresh : qrTaskResult.taskError=" + qrError);
					switch (qrError) {

						// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
						case FAILED_NETWORK_ERROR:
							return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
						// その他 : 再試行可能 -> QRエラー（.FAILED_QR_DOM）
						default:
							// A QR download failure other than a network error still saves the PNR
							// and FIDS files collected so far, and reports FAILED_QR_DOM alongside
							// them.
							return GuestResultAction.successToSaveIgnoreError(ApiRefreshResult.FAILED_QR_DOM, pnrGuestParam, newGuestId, fileId, saveLines, startTime);
					}
				}

				TaskDownloadResponse<ApiDomRmQrParam, ApiDomRmQrEntity> qrResponse = qrTaskResult.getResponse();
				ApiDomRmQrEntity qrEntity = qrResponse.getEntity();

				// The QR file is named after the flight that the PNR entity holds for the original
				// request. A failure in this lookup reaches the outer catch and is reported as
				// FAILED_PNR_DOM, not as a QR error.
				String qrIdentifier = pnrEntity.findFlightInfo(requestParam.pnrReference, requestParam.boardDate, requestParam.airlineCode, requestParam.flightNo).getQrIdentifier();

				// Check ResultCode
				ApiDomRmQrErrorCodeEnum qrResultCode = qrEntity.getResultCode();
				Logger.d("background-refresh : qrResultCode=" + qrResultCode);
				// These codes keep the PNR and FIDS files but skip the QR file. All other codes
				// save it.
				switch (qrResultCode) {

					// JSLCMNE001 : 再試行可能 -> QRエラー（.FAILED_GET_BARCODE_INFO_RETRY_LATER）
					case JSLCMNE001:
					case JSLCMNE002:
					case JSLCMNE003:
					case UNKNOWN:
						return GuestResultAction.successToSaveIgnoreError(ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER, pnrGuestParam, newGuestId, fileId, saveLines, startTime);
				}

				try {
					saveLines.add(new File[] { qrResponse.getResponseFile(), FileHelper.Files.Guest.PnrFids.Qr.getFile(newGuestId, fileId, qrIdentifier) });
				} catch (IOException e) {
					Logger.d(e);
					// Unlike a failed QR download, a failure to resolve the QR destination
					// discards the whole batch, including the PNR and FIDS files.
					return GuestResultAction.error(ApiRefreshResult.FAILED_QR_DOM);
				}
			}

			return GuestResultAction.successToSave(pnrGuestParam, newGuestId, fileId, saveLines, startTime);
		} catch (Exception e) {
			// Any unexpected exception, from whichever stage threw it, is reported as
			// FAILED_PNR_DOM.
			Logger.w("background-refresh : unknown error", e);
			return GuestResultAction.error(ApiRefreshResult.FAILED_PNR_DOM);
		}
	}

	/**
	 * Guest Register RSV & FLT & AZTEC
	 */
	private static GuestResultAction<GuestRsvFltSuccessAction, GuestRegistrationResult> toRsvFltGuestRegistrationResultAction(TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResult,
	                                                                                                                          TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltTaskResult,
	                                                                                                                          TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResult,
	                                                                                                                          PersistentGuestReservationInt[] pgris,
	                                                                                                                          long startTime,
	                                                                                                                          Masters masters) {

		// Registers a guest flight from RSV, plus optional FLT and AZTEC results, where null means
		// not requested. Only RSV can block registration. FLT and AZTEC failures, other than
		// network errors and the listed FLT codes, still register with whatever files were
		// collected. Unexpected exceptions report FAILED_RETRY_LATER.
		try {
			if (rsvTaskResult.isError()) {
				// * Check Error Code
				DownloadTaskErrorEnum rsvError = rsvTaskResult.getError();
				Logger.d("background-refresh : rsvTaskResult.taskError=" + rsvError);
				switch (rsvError) {

					// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
					case FAILED_NETWORK_ERROR:
						return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
						// その他 : 再試行不可 -> SQI受信失敗（.FAILED_RETRY_LATER）
					default:
						return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
				}
			}

			TaskDownloadResponse<ApiRsvGuestParam, ApiRsvEntity> rsvInfoApiResponse = rsvTaskResult.getResponse();
			ApiRsvGuestParam rsvParam = rsvInfoApiResponse.getParam();
			ApiRsvEntity rsvEntity = rsvInfoApiResponse.getEntity();

			// Check ResultCode
			ApiRsvResultCodeEnum rsvResultCodeEnum = rsvEntity.getResultCode();
			Logger.d("background-refresh : rsvResultCodeEnum=" + rsvResultCodeEnum);
			switch (rsvResultCodeEnum) {

				// NORMAL : 登録済みフライトかの精査 -> 既登録で登録可能
				case NORMAL:
					ApiRsvEntity.InterRsvInfo rsvInfo = rsvEntity.findInterRsvInfo(rsvParam.pnrRecordLocator, rsvParam.segmentDepartureDate, rsvParam.carrierCode, rsvParam.flightNumber);
					// The reservation must contain the requested flight and pass the availability
					// check against masters; otherwise nothing is saved.
					if (rsvInfo == null || !rsvInfo.isAvailable(masters)) {
						return GuestResultAction.error(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND);
					}

					// rsvTaskResult cannot be in error at this point, so the request param is
					// always passed.
					String sameGuestIde = PersistentGuestReservationInt.findSameGuestFlightGeneratedGuestId(pgris, rsvTaskResult.isError() ? null : rsvTaskResult.getResponse().getParam());

					Logger.d("background-refresh : " + ((sameGuestIde == null) ? "new-guest-flight" : "same-guest-flight is already registered"));

					// Reusing the id of an already registered identical flight keeps one guest
					// entry per flight. The fileId is always new.
					String newGuestId = (sameGuestIde == null) ? IdHelper.generateRandomId() : sameGuestIde;
					String fileId = IdHelper.generateRandomId();

					ArrayList<File[]> saveLines = new ArrayList<>();

					try {
						saveLines.add(new File[] { rsvInfoApiResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Rsv.getFile(newGuestId, fileId) });
					} catch (IOException e) {
						Logger.d(e);
						return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
					}

					ApiRsvGuestParam rsvGuestDomParam = rsvInfoApiResponse.getParam();

					if (fltTaskResult == null && intAztecTaskResult == null) { // only rsv
						return GuestResultAction.successToSave(rsvGuestDomParam, newGuestId, fileId, saveLines, startTime);
					}

					// Download Flt fltTaskResult error
					if (fltTaskResult != null) {

						if (fltTaskResult.isError()) {
							// * Check Error Code
							DownloadTaskErrorEnum fltError = fltTaskResult.getError();
							Logger.d("background-refresh : fltTaskResult.taskError=" + fltError);
							// FLT failures other than network errors do not fail registration; the
							// RSV file is saved without FLT.
							switch (fltError) {

								// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
								case FAILED_NETWORK_ERROR:
									return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
									// その他 : -> rsv success
								default:
									break;
							}
						} else {

							TaskDownloadResponse<ApiFltFlightParam, ApiFltEntity> fltInfoApiResponse = fltTaskResult.getResponse();

							// Check ResultCode
							ApiFltEntity fltEntity = fltInfoApiResponse.getEntity();
							ApiFltResultCodeEnum fltResultCodeEnum = fltEntity.getResultCode();
							Logger.d("background-refresh : fltResultCode=" + fltResultCodeEnum);
							switch (fltResultCodeEnum) {

								case NORMAL:
									try {
										saveLines.add(new File[] { fltInfoApiResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Flt.getFile(newGuestId, fileId, fltInfoApiResponse.getParam().fltIdentifier) });
									} catch (IOException e) {
										Logger.d(e);
										return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
									}
									break;
								// その他 : 他
								default:
									// Check ResultCode
									ApiFltErrCodeEnum apiFltErrCodeEnum = fltInfoApiResponse.getEntity().getErrCode();
									Logger.d("background-refresh : fltErrCodeEnum=" + apiFltErrCodeEnum);
									// Codes not listed skip the FLT file but still register. A
									// null code throws into the outer catch and ends as
									// FAILED_RETRY_LATER.
									switch (apiFltErrCodeEnum) {

										// EFAP0001 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0002 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0003 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0004 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0006 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0007 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0008 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFSY0002 : -> 再試行可能（.FAILED_RETRY_LATER）
										case EFSY0002:
										case EFAP0001:
										case EFAP0002:
										case EFAP0003:
										case EFAP0004:
										case EFAP0006:
										case EFAP0007:
										case EFAP0008:
											return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
									}
							}
						}
					}

					// Download AZTEC intAztecTaskResult error
					if (intAztecTaskResult != null) {

						if (intAztecTaskResult.isError()) {
							// * Check Error Code
							DownloadTaskErrorEnum intAztecError = intAztecTaskResult.getError();
							Logger.d("background-refresh : intAztecTaskResult.taskError=" + intAztecError);
							switch (intAztecError) {

								// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
								case FAILED_NETWORK_ERROR:
									return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
									// その他 : -> rsv success
								default:
									break;
							}
						} else {

							TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> intAztecInfoApiResponse = intAztecTaskResult.getResponse();

							// Check ResultCode
							ApiIntAztecEntity intAztecEntity = intAztecInfoApiResponse.getEntity();
							ApiIntAztecResultCodeEnum intAztecResultCodeEnum = intAztecEntity.getResultCode();
							Logger.d("background-refresh : intAztecResultCode=" + intAztecResultCodeEnum);
							// NORMAL and the listed warnings save the AZTEC file. Other codes skip
							// it silently, and registration still succeeds.
							switch (intAztecResultCodeEnum) {

								// NORMAL
								case NORMAL:

								case JSL072W101:
								case JSL072W102:

								case JSL072W001:
								case JSL072W002:
								case JSL072W003:
								case JSL072W004:
								case JSL072W005:
									try {
										saveLines.add(new File[] { intAztecInfoApiResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.IntAztec.getFile(newGuestId, fileId, intAztecInfoApiResponse.getParam().identifier) });
									} catch (IOException e) {
										Logger.d(e);
										return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
									}
							}
						}
					}

					return GuestResultAction.successToSave(rsvGuestDomParam, newGuestId, fileId, saveLines, startTime);
				// その他 : 他
				default:
					// * Check Error Code
					ApiRsvGuestErrCodeEnum apiRsvGuestErrCodeEnum = rsvInfoApiResponse.getEntity().getGuestErrCode();
					Logger.d("background-refresh : rsvErrCodeEnum=" + apiRsvGuestErrCodeEnum);
					// ERAP0014 and ERAP0016 end without the API call limit. Every other code is
					// treated as retryable through errorWithApiCallLimit.
					switch (apiRsvGuestErrCodeEnum) {

						// ERAP0014 : -> 予約情報無し（.FAILED_RESERVATION_NOT_FOUND）
						// ERAP0016 : -> 予約情報無し（.FAILED_RESERVATION_NOT_FOUND）
						case ERAP0014:
						case ERAP0016:
							return GuestResultAction.error(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND);
					}
					return GuestResultAction.errorWithApiCallLimit(GuestRegistrationResult.FAILED_RETRY_LATER, startTime);
			}
		} catch (Exception e) {
			Logger.w("background-refresh : unknown error", e);
			return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
		}
	}

}
