/*
 * Converts XML server responses into HashMaps, lists and the Order, Draft, Material and Exercise
 * models. parseStream reads a stream into one string, and parseXml turns it into a DOM and returns
 * the child nodes of the root element. That NodeList is the input every parse and get method
 * expects. Each parser visits only element children, matches them by tag name and takes the text
 * of the first child. The instance methods also need the Context given to the constructor, because
 * they read or write preferences (uid, monney, tkey); the static ones need no instance.
 */
package com.taldania.student.api;

import android.content.Context;

import com.taldania.student.model.Draft;
import com.taldania.student.model.Exercise;
import com.taldania.student.model.Material;
import com.taldania.student.model.Order;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.Logger;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlResponseParser
{
	/**
	 * Used for preference reads and writes. Static methods cannot reach it, so only the instance
	 * methods touch preferences.
	 */
	private Context context;
	
	
	public XmlResponseParser(Context context)
	{
		this.context = context;
	}
	
	
	
	/**
	 * parse the question and its answers
	 */
	public HashMap parseAnswerResult(NodeList list)
	{
		// The result holds up to three keys. "question" (the Order) and "success" (a string)
		// appear only when those elements exist. "answer" (a list of Draft) is always present, and
		// is empty when no answer element appears.
		HashMap map = new HashMap();
		
		int count = list.getLength();
		// One Order is created up front and passed to both parseQuestion and parseAnswer.
		// parseQuestion fills and returns this same instance, so every Draft's Material points to
		// the question's Order, even when answer elements come before the question element.
		Order order = new Order();
		ArrayList drafts = new ArrayList();
		for (int i = 0; i < count; i++)
		{
			Node node = list.item(i);
			// Whitespace text nodes between tags are also children of the root, so only element
			// nodes are looked at.
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				String key = element.getNodeName();
				
				if (key.equals("question"))
				{
					order = parseQuestion(order, element);
					map.put("question", order);
				}else if ("success".equals(key))
				{
					// The success text is read from the first child's node value directly, not
					// through getElementText.
					map.put("success", element.getFirstChild().getNodeValue());
				}else if ("answer".equals(key))
				{
					Draft draft = parseAnswer(element, order);
					drafts.add(draft);
				}
				
			}
		}
		
		map.put("answer", drafts);
		
		return map;
	}
	
	/**
	 * get question data
	 */
	private static Order parseQuestion(Order order, Element element)
	{
		// Fills the given Order in place and attaches one new Material that describes the question
		// body; the returned reference is the argument itself.
		NodeList nodes = element.getChildNodes();
		int count = nodes.getLength();
		
		// Defaults are role 1 and the current time. A create_time element later replaces the time
		// on both the Order and the Material.
		Material material = new Material();
		material.setOrder(order);
		material.setRole(1);
		material.setTime(System.currentTimeMillis());
		for (int i = 0; i < count; i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element item = (Element)node;
				String key = item.getNodeName();
				
				if ("id".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						// Non-numeric ids throw NumberFormatException, which is not caught here
						// and aborts the whole parse. The same trimmed id is also used as the
						// Material id.
						order.setOrderId(Integer.parseInt(value.trim()));
						Logger.logDebugParts("key.....id", "value......" + value);
						
						material.setId(Integer.parseInt(value.trim()));
					}
				}else if ("txt".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						if (!StringUtils.isEmpty(value))
						{
							// The Material type follows the last media tag seen: txt gives 1,
							// audio 2, img and thumb_img 3. Because all of them write the same
							// Material, a txt followed by thumb_img ends with type 3 while content
							// keeps the decoded text. Content is URL-decoded, so "a%20b" or "a+b"
							// becomes "a b".
							material.setContent(URLDecoder.decode(value));
							material.setType(1);
							Logger.logDebugParts("key.....txt", "value......" + value);
						}
						
					}
				}else if ("img".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						if (!StringUtils.isEmpty(value))
						{
							material.setContent(URLDecoder.decode(value));
							material.setType(3);
							Logger.logDebugParts("key.....img", "value......" + material.getContent());
						}
						
					}
				}else if ("audio".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = (String)getElementText(item);
						if (!StringUtils.isEmpty(value))
						{
							material.setContent(URLDecoder.decode(value));
							material.setType(2);
							Logger.logDebugParts("key.....audio", "value......" + material.getContent());
						}
						
					}
				}else if ("thumb_img".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						// Unlike txt, img and audio, the thumbnail is stored without an emptiness
						// check.
						material.setThumbUrl(URLDecoder.decode(value));
						material.setType(3);
						Logger.logDebugParts("key.....thumb_img", "value......" + material.getThumbUrl());
					}
				}else if ("lock_user".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						order.setLockUser(value);
						Logger.logDebugParts("key.....lock_user", "value......" + value);
					}
				}else if ("create_time".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = (String)getElementText(item);
						// The server time is in seconds and is stored in milliseconds, so "1500"
						// becomes 1500000. The trimmed value is parsed twice, once for the Order
						// and once for the Material.
						order.setTime(Long.parseLong(value.trim()) * 1000);
						material.setTime(Long.parseLong(value.trim()) * 1000);
						Logger.logDebugParts("key.....create_time", "value......" + value);
					}
				}else if ("score".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						// The score text is kept as an unparsed string in the Order's fee.
						order.setFee(value);
						Logger.logDebugParts("key.....score", "value......" + value);
					}
				}else if ("node".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						// The same node text becomes both the grade and the node of the Order,
						// without URL decoding; parseQuestions decodes it instead.
						order.setGrade(value);
						order.setNode(value);
						Logger.logDebugParts("key.....score", "value......" + value);
					}
				}else if ("status".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						if (!StringUtils.isEmpty(value))
						{
							// Parsed untrimmed, so surrounding whitespace causes a
							// NumberFormatException; an empty value leaves the status unchanged.
							order.setStatus(Integer.parseInt(value));
						}
						Logger.logDebugParts("key.....score", "value......" + value);
					}
				}
			}
		}
		
		// Attached after the loop, so the Material carries every field seen, whatever the order of
		// the child elements.
		order.setMaterial(material);
		
		return order;
	}
	
	/**
	 * parse the answer data
	 */
	private Draft parseAnswer(Element element, Order order)
	{
		// Builds one Draft per answer element, and its Material points back to the question's
		// Order passed in. The role is decided by comparing the answer's uid with the uid stored
		// in preferences, which is why this method needs the instance.
		Draft draft = new Draft();
		
		
		NodeList nodes = element.getChildNodes();
		int count = nodes.getLength();
		
		Material material = new Material();
		material.setOrder(order);
		for (int i = 0; i < count; i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element item = (Element)node;
				String key = item.getNodeName();
				
				if ("id".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						// The trimmed id becomes both the draft id and the Material id.
						draft.setDraftId(Integer.parseInt(value.trim()));
						
						material.setId(Integer.parseInt(value.trim()));
						Logger.logDebugParts("key.....id", "value......" + value);
					}
				}else if ("txt".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						if (!StringUtils.isEmpty(value))
						{
							material.setContent(URLDecoder.decode(value));
							material.setType(1);
							Logger.logDebugParts("key.....txt", "value......" + value);
						}
						
					}
				}else if ("img".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = (String)getElementText(item);
						if (!StringUtils.isEmpty(value))
						{
							material.setContent(URLDecoder.decode(value));
							material.setType(3);
							Logger.logDebugParts("key.....img", "value......" + material.getContent());
						}
						
					}
				}else if ("audio".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = (String)getElementText(item);
						if (!StringUtils.isEmpty(value))
						{
							material.setContent(URLDecoder.decode(value));
							material.setType(2);
							Logger.logDebugParts("key.....audio", "value......" + material.getContent());
						}
						
					}
				}else if ("thumb_img".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						material.setThumbUrl(URLDecoder.decode(value));
						material.setType(3);
						Logger.logDebugParts("key.....thumb_img", "value......" + material.getThumbUrl());
					}
				}else if ("score".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = getElementText(item);
						if (!StringUtils.isEmpty(value))
						{
							// Here score is parsed as an int count, unlike parseQuestion, which
							// keeps its score as a string fee.
							draft.setCount(Integer.parseInt(value));
							Logger.logDebugParts("key.....score", "value......" + value);
						}
						
					}
				}else if ("create_time".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = (String)getElementText(item);
						// Converts seconds to milliseconds as parseQuestion does, but this value
						// is not trimmed before parsing.
						material.setTime(Long.parseLong(value) * 1000);
					}
				}else if ("uid".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = (String)getElementText(item);
						// The empty default means that when no uid has been stored, the check
						// below falls to role 2 for every answer.
						String uid = PrefsUtil.loadString("uid", "", context);
						// role 1 when the answer belongs to the stored user, else 2
						if (!StringUtils.isEmpty(value) && !StringUtils.isEmpty(uid))
						{
							if (value.equals(uid))
							{
								material.setRole(1);
								
							}else 
							{
								material.setRole(2);
							}
						}else 
						{
							material.setRole(2);
						}
						
						
						// The answer's uid text is kept as the Draft title, whichever role was
						// chosen.
						draft.setTitle(value);
					}
				}else if ("type".equals(key))
				{
					if (item.getFirstChild() != null)
					{
						String value = (String)getElementText(item);
						// The type element fills the Draft status; non-numeric text throws
						// NumberFormatException.
						draft.setStatus(Integer.parseInt(value));
					}
				}
			}
		}
		
		draft.setMaterial(material);
		
		return draft;
	}
	
	/**
	 * parse success, saving money to prefs
	 */
	public final HashMap parseMoneyResult(NodeList list)
	{
		// Only success is returned. Money is written to preferences under the key "monney" and
		// does not appear in the map.
		HashMap map = new HashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("success".equals(element.getNodeName()))
				{
					String success = getElementText(element);
					map.put("success", success);
				}else if ("money".equals(element.getNodeName()))
				{
					String money = getElementText(element);
					// When several money elements exist, each save overwrites the previous one, so
					// the last is kept.
					PrefsUtil.saveString("monney", money, context);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * parse question, success and oid, saving money to prefs
	 */
	public final HashMap parseQuestionResult(NodeList list)
	{
		// Parses the question inline rather than through parseQuestion. It uses a smaller tag set,
		// with no score, node or status, and does not copy the id to the Material. It also returns
		// success and oid and saves money under "monney".
		HashMap map = new HashMap();
		
		int count = list.getLength();
		// The Order exists even without a question element, but goes into the map under "question"
		// only when one is found.
		Order order = new Order();
		for (int i = 0; i < count; i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				String key = element.getNodeName();
				
				if (key.equals("question"))
				{
					NodeList nodes = element.getChildNodes();
					int size = nodes.getLength();
					
					Material material = new Material();
					material.setOrder(order);
					material.setRole(1);
					// Same defaults as parseQuestion: role 1 and the current time, until
					// create_time replaces it.
					material.setTime(System.currentTimeMillis());
					for (int j = 0; j < size; j++)
					{
						Node childNode = nodes.item(j);
						if (childNode.getNodeType() == Node.ELEMENT_NODE)
						{
							Element item = (Element)childNode;
							String itemKey = item.getNodeName();
							
							if ("id".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									order.setOrderId(Integer.parseInt(value.trim()));
									Logger.logDebugParts("key.....id", "value......" + value);
								}
							}else if ("txt".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									if (!StringUtils.isEmpty(value))
									{
										material.setContent(URLDecoder.decode(value));
										material.setType(1);
										Logger.logDebugParts("key.....txt", "value......" + value);
									}
									
								}
							}else if ("thumb_img".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									material.setThumbUrl(URLDecoder.decode(value));
									material.setType(3);
									Logger.logDebugParts("key.....thumb_img", "value......" + material.getThumbUrl());
								}
							}else if ("img".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									if (!StringUtils.isEmpty(value))
									{
										material.setContent(URLDecoder.decode(value));
										material.setType(3);
										Logger.logDebugParts("key.....img", "value......" + material.getContent());
									}
									
								}
							}else if ("audio".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									if (!StringUtils.isEmpty(value))
									{
										material.setContent(URLDecoder.decode(value));
										material.setType(2);
										Logger.logDebugParts("key.....audio", "value......" + material.getContent());
									}
									
								}
							}else if ("lock_user".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									order.setLockUser(value);
									Logger.logDebugParts("key.....lock_user", "value......" + value);
								}
							}else if ("create_time".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = (String)getElementText(item);
									order.setTime(Long.parseLong(value.trim()) * 1000);
									material.setTime(Long.parseLong(value.trim()) * 1000);
									Logger.logDebugParts("key.....create_time", "value......" + value);
								}
							}
						}
					}
					
					order.setMaterial(material);
					// Several question elements all fill this one Order, each with a new Material.
					// Later values overwrite earlier ones, and the last Material attached is kept.
					map.put("question", order);
				}else if ("success".equals(key))
				{
					String success = getElementText(element);
					map.put("success", success);
				}else if ("oid".equals(key))
				{
					String oid = getElementText(element);
					map.put("oid", oid);
				}else if ("money".equals(key))
				{
					String money = getElementText(element);
					PrefsUtil.saveString("monney", money, context);
				}
				
			}
		}
		
		return map;
	}
	
	/**
	 * parse user info, saving tkey to prefs
	 */
	public final HashMap parseUserInfo(NodeList list)
	{
		// The keys money, islogin, uid and grade appear in the map only when their element has a
		// child node. Values are raw strings with no parsing.
		HashMap map = new HashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("money".equals(element.getNodeName()))
				{
					if (element.getFirstChild() != null)
					{
						String money = getElementText(element);
						map.put("money", money);
					}
				}else if ("islogin".equals(element.getNodeName()))
				{
					if (element.getFirstChild() != null)
					{
						String islogin = getElementText(element);
						map.put("islogin", islogin);
					}
				}else if ("uid".equals(element.getNodeName()))
				{
					if (element.getFirstChild() != null)
					{
						String uid = getElementText(element);
						map.put("uid", uid);
					}
				}else if ("grade".equals(element.getNodeName()))
				{
					if (element.getFirstChild() != null)
					{
						String grade = getElementText(element);
						map.put("grade", grade);
					}
				}else if ("tkey".equals(element.getNodeName()))
				{
					if (element.getFirstChild() != null)
					{
						// tkey is not returned in the map. It is kept in the static
						// GradeConfig.tokenSalt and persisted to prefs, so it outlives this parser.
						GradeConfig.tokenSalt = getElementText(element);
						PrefsUtil.saveString("tkey", GradeConfig.tokenSalt, context);
					}
				}
				
			}
		}
		
		return map;
	}
	
	/**
	 * parse history records, saving total to prefs
	 */
	public final ArrayList parseHistory(NodeList list)
	{
		// Returns one Exercise per history element, in document order. The total element is not
		// returned; it is saved to preferences under "monney".
		ArrayList data = new ArrayList();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("total".equals(element.getNodeName()))
				{
					// The total is read from the first child's node value directly, not through
					// getElementText.
					PrefsUtil.saveString("monney", element.getFirstChild().getNodeValue(), context);
				}else if ("history".equals(element.getNodeName()))
				{
					// Tags map onto Exercise setters with different names: money to score,
					// trade_no to name, date to url, id to exerciseId and trade_status to
					// description.
					Exercise exercise = new Exercise();
					NodeList nodes = element.getChildNodes();
					int count = nodes.getLength();
					for (int j = 0; j < count; j++)
					{
						Node childNode = nodes.item(j);
						if (childNode.getNodeType() == Node.ELEMENT_NODE)
						{
							Element item = (Element)childNode;
							String key = item.getNodeName();
							
							if ("money".equals(key))
							{
								if (item.getFirstChild() != null)
								{
									String value = (String)getElementText(item);
									// Money is trimmed and parsed as a double, so " 12.50 "
									// becomes 12.5.
									exercise.setScore(Double.parseDouble(value.trim()));
								}
							}else if ("trade_no".equals(key))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									exercise.setName(value);
								}
							}else if ("date".equals(key))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									exercise.setUrl(value);
								}
							}else if ("id".equals(key))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									// The id is parsed as an integer without trimming; non-numeric
									// text throws NumberFormatException.
									exercise.setExerciseId(Integer.parseInt(value));
								}
							}else if ("trade_status".equals(key))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									exercise.setDescription(value);
								}
							}
						}
					}
					
					data.add(exercise);
				}
			}
		}
		
		return data;
	}
	
	
	/**
	 * parse success value
	 */
	public static HashMap parseSuccessResult(NodeList list)
	{
		// If success appears more than once, the last value wins. An empty success element stores
		// null under the key.
		HashMap map = new HashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("success".equals(element.getNodeName()))
				{
					String success = getElementText(element);
					map.put("success", success);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * parse success, total and invite values
	 */
	public static HashMap parseInviteResult(NodeList list)
	{
		// The three checks are independent ifs rather than an else chain; the result is the same
		// because a node has one name. Repeated tags keep the last value.
		HashMap map = new HashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("success".equals(element.getNodeName()))
				{
					String success = getElementText(element);
					map.put("success", success);
				}
				
				if ("total".equals(element.getNodeName()))
				{
					String total = getElementText(element);
					map.put("total", total);
				}
				
				if ("invite".equals(element.getNodeName()))
				{
					String invite = getElementText(element);
					map.put("invite", invite);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * parse success and trade number
	 */
	public static HashMap parseTradeResult(NodeList list)
	{
		HashMap map = new HashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("success".equals(element.getNodeName()))
				{
					String success = getElementText(element);
					map.put("success", success);
				}else if ("trade_no".equals(element.getNodeName()))
				{
					// Concatenating with "" turns a null text, which comes from an empty trade_no
					// element, into the string "null".
					String trade_no = "" + getElementText(element);
					map.put("trade_no", trade_no);
				}
			}
		}
		
		return map;
	}
	
	
	/**
	 * parse fee value
	 */
	public static HashMap parseFeeResult(NodeList list)
	{
		// The fee is kept as a raw string under "fee". The last occurrence wins, and the value is
		// null when the element is empty.
		HashMap map = new HashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("fee".equals(element.getNodeName()))
				{
					String fee = getElementText(element);
					map.put("fee", fee);
				}
			}
		}
		
		return map;
	}
	
	
	/**
	 * get the node list
	 */
	public static ArrayList parseNodes(NodeList list)
	{
		// Collects the text of every node element in document order; an empty element adds null to
		// the list.
		ArrayList nodes = new ArrayList();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("node".equals(element.getNodeName()))
				{
					String value = getElementText(element);
					nodes.add(value);
				}
			}
		}
		
		return nodes;
	}
	
	/**
	 * get valid value, "0" if missing
	 */
	public static String getValid(NodeList list)
	{
		// Returns the text of the first valid element, so later duplicates are ignored, unlike in
		// the map-based parsers. The result is "0" only when no valid element exists, and null
		// when one exists but is empty.
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("valid".equals(element.getNodeName()))
				{
					return getElementText(element);
				}
			}
		}
		
		return "0";
	}
	
	/**
	 * get success value, "0" if missing
	 */
	public static String getSuccess(NodeList list)
	{
		// Same lookup as getValid, but for success: the first match wins, "0" when absent and null
		// when empty.
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("success".equals(element.getNodeName()))
				{
					return getElementText(element);
				}
			}
		}
		
		return "0";
	}
	
	
	/**
	 * get the file path
	 */
	public static HashMap parseFilePath(NodeList list)
	{
		HashMap map = new HashMap();
		
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("file_path".equals(element.getNodeName()))
				{
					// For a text child, the node value is the same string that getElementText
					// would return; it is read here without the CharacterData cast.
					String filePath = element.getFirstChild().getNodeValue();
					map.put("file_path", filePath);
				}
			}
		}
		
		return map;
	}
	
	
	/**
	 * get the material content of the question
	 */
	public static Material parseQuestionContent(NodeList list)
	{
		// Builds a standalone Material with role 2 and no Order. Children are read without
		// checking for a first child, so getElementText returns null for empty elements, and an
		// empty id makes Integer.parseInt throw NumberFormatException.
		Material material = new Material();
		material.setRole(2);
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				String elementName = element.getNodeName();
				// Every question element writes into the same Material, so when there are several
				// questions the last values win.
				if (elementName.equals("question"))
				{
					NodeList nodes = element.getChildNodes();
					int count = nodes.getLength();
					for (int j = 0; j < count; j++)
					{
						Node child = nodes.item(j);
						if (child.getNodeType() == Node.ELEMENT_NODE)
						{
							Element item = (Element)child;
							String key = item.getNodeName();
							
							
							if ("id".equals(key))
							{
								String id = getElementText(item);
								material.setId(Integer.parseInt(id));
							}else if ("txt".equals(key))
							{
								String value = getElementText(item);
								if (!StringUtils.isEmpty(value))
								{
									material.setContent(URLDecoder.decode(value));
									material.setType(1);
								}
								
							}else if ("img".equals(key))
							{
								String value = getElementText(item);
								if (!StringUtils.isEmpty(value))
								{
									material.setContent(URLDecoder.decode(value));
									material.setType(3);
								}
								
							}else if ("thumb_img".equals(key))
							{
								String value = getElementText(item);
								if (!StringUtils.isEmpty(value))
								{
									material.setThumbUrl(URLDecoder.decode(value));
									material.setType(3);
								}
								
							}else if ("audio".equals(key))
							{
								String value = getElementText(item);
								if (!StringUtils.isEmpty(value))
								{
									material.setContent(URLDecoder.decode(value));
									material.setType(2);
								}
							}else if ("create_time".equals(key))
							{
								String value = getElementText(item);
								if (!StringUtils.isEmpty(value))
								{
									// Converts seconds to milliseconds, so "1500" becomes 1500000;
									// unlike the id, empty values are skipped.
									material.setTime(Long.parseLong(value) * 1000);
								}
							}
						}
					}
					
				}
				
				
				
			}
		}
		
		return material;
	}
	
	
	/**
	 * parse status value
	 */
	public static HashMap parseStatusResult(NodeList list)
	{
		// The status text is returned unparsed; the last occurrence wins.
		HashMap map = new HashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("status".equals(element.getNodeName()))
				{
					String status = getElementText(element);
					map.put("status", status);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * parse money and success values
	 */
	public static HashMap parseMoneyAndSuccess(NodeList list)
	{
		// Unlike parseMoneyResult, money is returned in the map and not saved to preferences,
		// which is why this method can be static.
		HashMap map = new HashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("money".equals(element.getNodeName()))
				{
					String money = getElementText(element);
					map.put("money", money);
				}
				
				if ("success".equals(element.getNodeName()))
				{
					String success = getElementText(element);
					map.put("success", success);
				}
			}
		}
		
		return map;
	}
	
	
	/**
	 * parse valid value
	 */
	public static HashMap parseValidResult(NodeList list)
	{
		// Map counterpart of getValid. When no valid element exists the key is absent rather than
		// "0", and the last occurrence wins.
		HashMap map = new HashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				if ("valid".equals(element.getNodeName()))
				{
					String valid = getElementText(element);
					map.put("valid", valid);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * parse the question list
	 */
	public static ArrayList parseQuestions(NodeList list)
	{
		// Unlike parseQuestion, each question element gets a fresh Order with no Material
		// attached, and the list keeps the Orders in document order.
		ArrayList orders = new ArrayList();
		int count = list.getLength();
		
		Order order;
		for (int i = 0; i < count; i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)node;
				String key = element.getNodeName();
				
				if (key.equals("question"))
				{
					order = new Order();
					NodeList nodes = element.getChildNodes();
					int size = nodes.getLength();
					for (int j = 0; j < size; j++)
					{
						Node child = nodes.item(j);
						if (child.getNodeType() == Node.ELEMENT_NODE)
						{
							// Casts the node again by index; this is the same node as child.
							Element item = (Element)nodes.item(j);
							String itemKey = item.getNodeName();
							
							
							if ("id".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									order.setOrderId(Integer.parseInt(value.trim()));
									Logger.logDebugParts("key.....id", "value......" + value);
								}
							}else if ("type".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = (String)getElementText(item);
									order.setType(Integer.parseInt(value.trim()));
								}
							}else if ("node".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									// Here the node text is URL-decoded and stored only as the
									// node; the grade comes from its own grade element.
									order.setNode(URLDecoder.decode(value));
								}
							}else if ("status".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = (String)getElementText(item);
									// The status is parsed untrimmed, unlike id, type and
									// create_time.
									order.setStatus(Integer.parseInt(value));
								}
							}else if ("create_time".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = (String)getElementText(item);
									order.setTime(Long.parseLong(value.trim()) * 1000);
								}
							}else if ("grade".equals(itemKey))
							{
								if (item.getFirstChild() != null)
								{
									String value = getElementText(item);
									order.setGrade(value);
								}
							}
						}
					}
					
					orders.add(order);
				}
			}
		}
		
		return orders;
	}
	
	
	
	private static String getElementText(Element element)
	{
		// Returns the text of the first child only. The cast requires that child to be a text,
		// CDATA or comment node, and an element with no children yields null. For <a>x<b/>y</a>
		// the result is "x".
		CharacterData data = (CharacterData)element.getFirstChild();
		return data == null ? null : data.getData();
	}
	
	/**
	 * read the stream and parse it as xml
	 */
	public static NodeList parseStream(InputStream stream)
		throws IOException, ParserConfigurationException, SAXException
	{
		// InputStreamReader without a charset decodes with the platform default. readLine drops
		// line terminators, so the lines are joined with nothing between them and "<a>1\n2</a>"
		// becomes "<a>12</a>". The stream is not closed here, so the caller keeps ownership of it.
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		StringBuffer sb = new StringBuffer();
		for (String line = br.readLine(); line != null; line = br.readLine())
		{
			sb.append(line);
			// Each raw line is logged as it is read, before any parsing.
			Logger.logDebugParts("InputStream.....", line);
		}

		String data = sb.toString();
		NodeList responseList = parseXml(data);
		return responseList;
	}

	/**
	 * parse xml data, returning the children of the root element
	 */
	public static NodeList parseXml(String data)
		throws IOException, ParserConfigurationException, SAXException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			// This feature makes the parser reject any document that contains a DOCTYPE
			// declaration, so such a response fails with SAXException instead of being parsed.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}catch (ParserConfigurationException e)
		{
			// the parser does not support this feature
		}
		Document doc = factory.newDocumentBuilder().parse(new InputSource(
				new StringReader(data)));
		// The returned list holds all children of the root, including whitespace text nodes
		// between tags, which is why every parser above filters on ELEMENT_NODE. The root's own
		// tag name is never checked.
		return doc.getDocumentElement().getChildNodes();
	}
	
}
