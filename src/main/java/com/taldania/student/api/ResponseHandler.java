/*
 * Turns parsed XML API responses into broadcast Intents, choosing the handling by the request's
 * numeric code. Most branches flatten a parser result map into string extras and broadcast it
 * under one action. Question-related branches also update the static caches held on
 * IaskStudentApplication (dataMap, streamMap, imageMap, pendingTasks and others) and the local
 * question tables before broadcasting. The same application object sends every broadcast and
 * supplies the DAOs. A null node list marks an unusable response: most branches still broadcast,
 * either without extras or with a "0" flag.
 */
package com.taldania.student.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taldania.student.IaskQuestionAnswerActivity;
import com.taldania.student.db.QuestionDao;
import com.taldania.student.model.Draft;
import com.taldania.student.model.Material;
import com.taldania.student.model.Order;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.Logger;
import com.taldania.student.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.w3c.dom.NodeList;

public final class ResponseHandler {
	
	/**
	 * Sends every broadcast and supplies the question and question-item DAOs.
	 */
	private IaskStudentApplication application;
	/**
	 * Converts the response NodeList into maps, lists or values for each request code.
	 */
	private XmlResponseParser parser;
	
	public ResponseHandler(IaskStudentApplication application, XmlResponseParser parser) {
		this.application = application;
		this.parser = parser;
	}
	
	/**
	 * Copies every map entry into the given intent and returns that same intent. Keys and values
	 * are cast to String, so a non-String entry throws ClassCastException partway through and
	 * leaves only the earlier entries added.
	 */
	private static Intent putMapExtras(Intent intent, HashMap map) {
		Iterator it = map.keySet().iterator();
		String key = "";
		String value = "";
		while (it.hasNext()) {
			key = (String)it.next();
			value = (String)map.get(key);
			intent.putExtra(key, value);
			Logger.logDebugParts("return content:"+key, "return value:"+value);
		}
		return intent;
	}
	
	/**
	 * 问题发送失败后，还原原来qitem的状态
	 */
	private static void resetQitemStatus(int position, String qid) {
		// Reads the Material stored under key position*-1 in the question's stream map, zeroes its
		// id and stores it back under key position. For example, position -3 reads key 3 and
		// writes key -3. An empty qid does nothing. A non-numeric qid or a missing entry throws,
		// and the catch swallows it.
		try {
			if (!StringUtils.isEmpty(qid)) {
				int questionId = Integer.parseInt(qid);
				HashMap map = (HashMap)IaskStudentApplication.streamMap.get(questionId);
				boolean isMapEmpty = map == null;
				if (!isMapEmpty) {
					Material material = (Material)map.get(position*-1);
					material.setId(0);
					map.put(position, material);
					IaskStudentApplication.streamMap.put(questionId, map);
				}
			}
		}catch (Exception e) {
			e.getMessage();
		}
	}
	
	/**
	 * Rebuilds the cached material list for one question and notifies the answer screen. The
	 * question id comes from the first request parameter, and a negative id does nothing at all.
	 */
	private void handleQuestionDetail(NodeList nodes, ApiRequest req) {
		Intent intent = new Intent("com.taldania.student.action.QUESTION_DETALI");
		int questionId = Integer.parseInt(((NameValuePair)req.params.get(0)).getValue());//questionId
		if (questionId >= 0) {
			if (nodes != null) {
				HashMap map = parser.parseAnswerResult(nodes);
				ArrayList materials = new ArrayList();//存放本地图片，语音，回复
				Order question = (Order)map.get("question");//用于存放问题内容
				// With no cached list, the question's local images seed it and a blank Material
				// stands in for the question. Otherwise the first cached element is taken as the
				// local question material and removed, so it is not added twice.
				ArrayList cached = (ArrayList)IaskStudentApplication.dataMap.get(questionId);
				Material material = null;//本地文字图片语音
				boolean isempty = (cached == null);
				if (isempty) {
					cached = new ArrayList();
					boolean noImages = (IaskStudentApplication.imageMap.get(questionId) == null);
					if (!noImages && ((ArrayList)IaskStudentApplication.imageMap.get(questionId)).size() > 0) {
						cached.addAll((ArrayList)IaskStudentApplication.imageMap.get(questionId));
					}
					material = new Material();
				} else {
					material = (Material)cached.get(0);
					cached.remove(material);
				}
				// The server's question material wins when present, and only then are score, lock
				// user and status attached.
				boolean noResult = (question == null);
				if (!noResult && question.getMaterial() != null) {
					intent.putExtra("score", question.getFee());
					intent.putExtra("lock_user", question.getLockUser());
					intent.putExtra("status", question.getStatus());
					materials.add(question.getMaterial());
				}else {
					materials.add(material);
				}
				intent.putExtra("id", questionId+"");
				ArrayList answers = (ArrayList)map.get("answer");
				int size = answers.size();
				for (int i=0; i<size; i++) {
					Draft answer = (Draft)answers.get(i);
					Material answerMaterial = answer.getMaterial();
					if (answerMaterial != null) {
						materials.add(answerMaterial);
					}
				}
				// The final order is question, then answers in server order, then leftover local
				// items. Example: cache [Q, img1], a server question M and answers with materials
				// A1 and A2 give [M, A1, A2, img1].
				materials.addAll(cached);
				IaskStudentApplication.dataMap.put(questionId, materials);
				intent.putExtra("success", "1");
			}else {
				intent.putExtra("success", "0");
			}
			// The cache is always updated, but the broadcast goes out only when the current screen
			// is the answer screen showing this same question.
			boolean noActivity = (IaskStudentApplication.currentActivity==null);
			if (!noActivity && (IaskStudentApplication.currentActivity instanceof IaskQuestionAnswerActivity) 
					&& questionId == ((IaskQuestionAnswerActivity)IaskStudentApplication.currentActivity).questionId) {
				application.sendBroadcast(intent);
			}
		}
	}
	
	//获取任务列表返回
	private void handleQuestionList(NodeList nodes, ApiRequest req) {
		// Page "1" or an empty page starts a fresh pending-task list, and any other page appends
		// to it. The page number is the second request parameter.
		Intent intent = new Intent("com.taldania.student.action.question_list");
		if (nodes != null) {
			//更新任务缓存
			String page = ((NameValuePair)req.params.get(1)).getValue();
			intent.putExtra("page", page);
			if (StringUtils.isEmpty(page) || page.equals("1")) {
				// clear() empties the old list object too, so any code still holding it sees it
				// empty.
				IaskStudentApplication.pendingTasks.clear();
				IaskStudentApplication.pendingTasks = new ArrayList<Order>();
			}
			ArrayList<Order> orderList = parser.parseQuestions(nodes);
			IaskStudentApplication.pendingTasks.addAll(orderList);
			//保存到本地库
			if (orderList.size()>0) {
				intent.putExtra("success", "1");
				QuestionDao dao = application.getQuestionDao();
				for (Order item : orderList) {
					dao.saveQuestion(item);
				}
			}else {
				intent.putExtra("success", "0");
			}
		}
		application.sendBroadcast(intent);
	} 
	
	//根据问题id 和 答案id获取数据返回
	private void handleDownloadItem(NodeList nodes, ApiRequest req) {
		// Broadcasts the parsed file-path fields plus the request's "question" and "question_item"
		// values, found by name so their parameter order does not matter.
		Intent intent = new Intent("com.taldania.student.action.down_item");
		if (nodes != null) {
			HashMap map = parser.parseFilePath(nodes);
			intent = putMapExtras(intent, map);
			ArrayList params = req.params;
			String filePath = (String)map.get("file_path");
			Iterator it = params.iterator();
			NameValuePair param = null;
			while (it.hasNext()) {
				param = (NameValuePair)it.next();
				if (param.getName().equals("question")) {
					intent.putExtra("question", param.getValue());
				}else if (param.getName().equals("question_item")) {
					intent.putExtra("question_item", param.getValue());
					// Records the downloaded file_path as the local URL of that question item.
					application.getQuestionItemDao().updateLocalUrl(param.getValue(), filePath);
				}
			}
		}
		application.sendBroadcast(intent);
	}
	
	/**
	 * Tells listeners which request code failed, sent as a string under "result".
	 */
	public final void handleFailure(ApiRequest req) {
		Intent intent = new Intent("com.taldania.student.action.request_fail");
		intent.putExtra("result", req.requestCode+"");
		application.sendBroadcast(intent);
	}
	
	/**
	 * Entry point for a completed request: dispatches on requestCode and logs the code and URL
	 * first. Codes outside 1–24 are ignored without a broadcast.
	 */
	@SuppressWarnings("rawtypes")
	public final void handleResult(NodeList nodes, ApiRequest req) {
		Logger.logDebugParts("command:::"+req.requestCode, "url...."+req.url);
		switch (req.requestCode) {
			case 1: {
				Intent intent = new Intent("com.taldania.student.action.stu_login");
				if (nodes != null) {
					HashMap map = parser.parseUserInfo(nodes);
					intent = putMapExtras(intent, map);
				}
				application.sendBroadcast(intent);
				break;
			}
	        case 2:{
	        	Intent intent = new Intent("com.taldania.student.action.verfy_phone");
	        	if (nodes != null) {
	        		HashMap map = parser.parseValidResult(nodes);
	        		intent = putMapExtras(intent, map);
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 3: {
	        	Intent intent = new Intent("com.taldania.student.action.verfy_code");
	        	if (nodes != null) {
	        		HashMap map = parser.parseValidResult(nodes);
	        		intent = putMapExtras(intent, map);
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 4: {
	        	Intent intent = new Intent("com.taldania.student.action.send_code");
	        	if (nodes != null) {
	        		HashMap map = parser.parseStatusResult(nodes);
	        		intent = putMapExtras(intent, map);
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 5: {
	        	Intent intent = new Intent("com.taldania.student.action.register");
	        	if (nodes != null) {
	        		HashMap map = parser.parseMoneyAndSuccess(nodes);
	        		intent = putMapExtras(intent, map);
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 6: {
	        	handleQuestionList(nodes, req);
	        	break;
	        }
	        case 7: {
	        	try {
					Intent intent = new Intent("com.taldania.student.action.submit_question");
					// The third parameter is negated here, so the value used below as position is
					// the negative of the sent value. The sixth parameter is the question id,
					// which is empty or "0" for a new question.
					int position = Integer.parseInt(((NameValuePair)req.params.get(2)).getValue())*-1;//position
					String qid = ((NameValuePair)req.params.get(5)).getValue();//quesitonId
					// A new question submitted from the answer screen produces no broadcast and
					// changes no cache.
					boolean shouldReturn = (IaskStudentApplication.currentActivity instanceof IaskQuestionAnswerActivity && (StringUtils.isEmpty(qid) || qid.equals("0")));
					if (shouldReturn) return;
					String result = "";
					if (nodes != null) {
						HashMap map = parser.parseQuestionResult(nodes);
						boolean isSuccess = "1".equals(map.get("success"));
						if (isSuccess) {
							Order question = (Order)map.get("question");
							Material material = question.getMaterial();
							// The server's order id becomes the material's id, which the cached
							// list entry then carries.
							material.setId(question.getOrderId());
							ArrayList materials = new ArrayList();
							if (!StringUtils.isEmpty(qid)) {
								materials = (ArrayList)IaskStudentApplication.dataMap.get(Integer.parseInt(qid));
							}
							// With no cached list a one-item list is created. On the answer screen
							// the replacement happens only when the list size equals position+1;
							// elsewhere it always happens. Any exception here ends in the outer
							// catch.
							if (materials == null || materials.size() <= 0) {
								materials = new ArrayList();
								materials.add(material);
							}else {
								if (application.currentActivity instanceof IaskQuestionAnswerActivity) {
									if (materials.size() == position+1) {
										materials.set(position, material);
									}
								}else {
									materials.set(position, material);
								}
							}
							// A positive qid is kept. Otherwise the server-assigned order id is
							// used; for example, qid "0" caches the list under the new order id.
							int questionId = 0;
							if (!StringUtils.isEmpty(qid) && (Integer.parseInt(qid)>0)) {
								questionId = Integer.parseInt(qid);
							}else {
								questionId = question.getOrderId();
							}
							IaskStudentApplication.dataMap.put(questionId, materials);
							intent.putExtra("id", questionId);
							// Type 1 material needs no file handling. For other types the first
							// uploaded file's local path is moved into the app folders under the
							// server's file name.
							int qtype = material.getType();
							if (qtype != 1) {
								String localPath = ((NameValuePair)req.fileParams.get(0)).getValue();
								String serverPath = material.getContent();
								int type = material.getType();
								/**复制图片**/
								Bitmap bitmap = null;
								try {
									if (MediaFileUtils.isLocalFileExists(localPath)) {
										String fileName = StringUtils.getFileName(serverPath);
										File localFile = new File(localPath);
										if (type == 3) {
											String displayPath = "/sdcard/iaskquestion/show/"+fileName;//显示大图
											String cachePath = "/sdcard/iaskquestion/image/"+fileName;//缓存图片
											// Thumbnail size is a quarter of the screen width by a
											// third of it, for example 270×360 on a 1080-wide
											// screen.
											int thumbWidth = IaskStudentApplication.screenWidth/4;//缩略图
											int thumbHeight = IaskStudentApplication.screenWidth/3;
											boolean isImage = MediaFileUtils.isImageFile(localPath);
								        	if (isImage) {
								        		File imageFile = new File(localPath);
								        		Bitmap decoded = null;
								        		long length = imageFile.length();
								        		// Files over 300 KB are subsampled in proportion to
								        		// their size. A 716800-byte file gives 716800/307200
								        		// = 2, plus 1, so an inSampleSize of 3.
								        		if (length > 300*1024) {
													BitmapFactory.Options options = new BitmapFactory.Options();
													options.inJustDecodeBounds = false;
													options.inSampleSize = (int)length/(300*1024)+1;
								        			decoded = BitmapFactory.decodeFile(localPath, options);
								        		}else {
								        			decoded = BitmapFactory.decodeFile(localPath);
								        		}
								        		bitmap = MediaFileUtils.scaleBitmap(decoded, thumbWidth, thumbHeight).getBitmap();
								        	}
							        		// The original is moved to the display folder even
							        		// when it is not recognised as an image. In that case
							        		// no thumbnail bitmap is made, and a null bitmap is
							        		// passed on to be saved.
							        		localFile.renameTo(new File(displayPath));
							        		MediaFileUtils.saveBitmapToFile(bitmap, cachePath);
										}else if (type == 2) {
											String voicePath = "/sdcard/iaskquestion/voice/"+fileName;
											localFile.renameTo(new File(voicePath));
										}
									}
								}catch (Exception e) {
									e.getMessage();
								}finally {
									// The thumbnail is recycled only after it has been written,
									// and also after any failure, so its pixel memory is freed
									// either way.
									if (bitmap != null && !bitmap.isRecycled()) {
										bitmap.recycle();
									}
								}
							}
					    	result = "1";
					    	// Once the upload has succeeded, the pending stream entry (stored
					    	// under the positive key) is dropped.
					    	HashMap stream = (HashMap)IaskStudentApplication.streamMap.get(questionId);
					    	boolean noStream = (stream == null);
					    	if (!noStream) {
					    		stream.remove(position*-1);
					    		IaskStudentApplication.streamMap.put(questionId, stream);
					    	}
					    	// An answer screen showing another question gets no broadcast. The
					    	// break leaves the switch before the extras are sent.
					    	if ((application.currentActivity instanceof IaskQuestionAnswerActivity) && (questionId != ((IaskQuestionAnswerActivity)application.currentActivity).questionId)) {
					    		break;
					    	}
						}else {
							resetQitemStatus(position, qid);
							result = "0";
						}
					}else{
						resetQitemStatus(position, qid);
						result = "0";
					}
					// qitemid carries the negated position, so receivers get the negative of the
					// sent value.
					intent.putExtra("success", result);
					intent.putExtra("qitemid", position);
					application.sendBroadcast(intent);
				} catch (Exception e) {
					// Any runtime error in this branch is only logged and sends no broadcast.
					Logger.logVerbose(e.getMessage());
				}
	        	break;
	        }
	        case 8: {
	        	Intent intent = new Intent("com.taldania.student.action.set_grate");
	        	if (nodes != null) {
	        		HashMap map = parser.parseSuccessResult(nodes);
	        		intent = putMapExtras(intent, map);
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 9: {
	        	Intent intent = new Intent("com.taldania.student.action.send_price");
	        	// This branch parses before checking for null nodes, unlike the similar branches.
	        	HashMap map = parser.parseSuccessResult(nodes);
	        	if (nodes != null) {
	        		intent = putMapExtras(intent, map);
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 10: {
	        	Intent intent = new Intent("com.taldania.student.action.invite_friend");
	        	if (nodes != null) {
	        		HashMap map = parser.parseInviteResult(nodes);
	        		intent = putMapExtras(intent, map);
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 11: {
	        	Intent intent = new Intent("com.taldania.student.action.feedback");
	        	if (nodes != null) {
	        		HashMap map = parser.parseInviteResult(nodes);
	        		intent = putMapExtras(intent, map);
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 12: {
	        	Intent intent = new Intent("com.taldania.student.action.download");
	        	if (nodes != null) {
	        		HashMap map = parser.parseFilePath(nodes);
	        		intent = putMapExtras(intent, map);
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 13: {
	        	handleDownloadItem(nodes, req);
	        	break;
	        }
	        case 14: {
	        	Intent intent = new Intent("com.taldania.student.action.USER_FEE");
	        	if (nodes != null) {
	        		intent.putExtra("success", "1");
	        		// success is set to "1" first and switched to "0" when the history is empty.
	        		// The stored records are replaced only by a non-empty history.
	        		ArrayList history = parser.parseHistory(nodes);
	        		if (history.size() > 0) {
	        			IaskStudentApplication.rechargeRecords = history;
	        		}else {
	        			intent.putExtra("success", "0");
	        			// an empty history is not broadcast
	        			break;
	        		}
	        	}else {
	        		intent.putExtra("success", "0");
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 15: {
	        	// Codes 15–17 broadcast only when there are nodes, so a null response here is
	        	// silent.
	        	if (nodes != null) {
	        		HashMap map = parser.parseTradeResult(nodes);
	        		Intent intent = new Intent("com.taldania.student.action.USER_PAY");
	        		intent = putMapExtras(intent, map);
	        		application.sendBroadcast(intent);
	        	}
	        	break;
	        }
	        case 16: {
	        	if (nodes != null) {
	        		HashMap map = parser.parseFeeResult(nodes);
	        		Intent intent = new Intent("com.taldania.student.action.USERLIST_FEE");
	        		intent = putMapExtras(intent, map);
	        		application.sendBroadcast(intent);
	        	}
	        	break;
	        }
	        case 17: {
	        	if (nodes != null) {
	        		HashMap map = parser.parseMoneyResult(nodes);
	        		Intent intent = new Intent("com.taldania.student.action.DELETE_QUESTION");
	        		intent = putMapExtras(intent, map);
	        		application.sendBroadcast(intent);
	        	}
	        	break;
	        }
	        case 18: {
	        	handleQuestionDetail(nodes, req);
	        	break;
	        }
	        case 19: {
	        	Intent intent = new Intent("com.taldania.student.action.GET_NODE");
	        	if (nodes != null) {
	        		// The parsed subject nodes replace the application-wide list that other
	        		// screens read.
	        		ArrayList nodeNames = parser.parseNodes(nodes);
	        		intent.putExtra("success", "1");
	        		IaskStudentApplication.subjectNodes = nodeNames;
	        	}else {
	        		intent.putExtra("success", "0");
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        } case 20: {
	        	Intent intent = new Intent("com.taldania.student.action.QUESTION_QITEM");
	        	if (nodes != null) {
	        		Material material = parser.parseQuestionContent(nodes);
	        		// The parsed question content is kept on the application, and the broadcast
	        		// carries only a success flag.
	        		IaskStudentApplication.questionContent = material;
	        		intent.putExtra("success", "1");
	        	}else {
	        		intent.putExtra("success", "0");
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 21: {
	        	Intent intent = new Intent("com.taldania.student.action.VALID_MOBILE");
	        	if (nodes != null) {
	        		// The parser's string goes out unchanged under "valid", and null nodes give
	        		// "0".
	        		String result = parser.getValid(nodes);
	        		intent.putExtra("valid", result);
	        	}else {
	        		intent.putExtra("valid", "0");
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        // Both codes share the password-change action, so receivers cannot tell them apart.
	        case 22:
	        case 23: {
	        	Intent intent = new Intent("com.taldania.student.action.CHANGE_PASSWORD");
	        	if (nodes != null) {
	        		String result = parser.getSuccess(nodes);
	        		intent.putExtra("success", result);
	        	}else {
	        		intent.putExtra("success", "0");
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        case 24: {
	        	// Shares the task-list action with code 6 but always replaces the list and sends
	        	// no page extra. It saves nothing to the database, and null nodes broadcast with
	        	// no success flag.
	        	Intent intent = new Intent("com.taldania.student.action.question_list");
	        	if (nodes != null) {
	        		ArrayList<Order> orderList = parser.parseQuestions(nodes);
	        		IaskStudentApplication.pendingTasks = new ArrayList<Order>();
	        		IaskStudentApplication.pendingTasks.addAll(orderList);
	        		if (orderList.size()>0) {
	        			intent.putExtra("success", "1");
	        		}else {
	        			intent.putExtra("success", "0");
	        		}
	        	}
	        	application.sendBroadcast(intent);
	        	break;
	        }
	        default: { 
	        	break;
	        }
		}
	}
}
