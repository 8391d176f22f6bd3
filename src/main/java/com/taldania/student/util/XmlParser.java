package com.taldania.student.util;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 解析升级描述: 根节点的子元素名 -> 文本
 */
public final class XmlParser {

	public HashMap parse(InputStream inputStream) throws Exception {
		HashMap map = new HashMap();
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream)
				.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				map.put(node.getNodeName(), node.getTextContent());
			}
		}
		return map;
	}
}
