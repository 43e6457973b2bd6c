package com.alvono.javapos.test;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the product list (ProductInfo.xml): one Product element a model, with its name and USB
 * product id. A missing or unreadable file gives no products.
 */
public class XMLReader {
	private NodeList products;

	public XMLReader(String fileName) {
		try {
			// getElementsByTagName finds Product elements at any depth of the document.
			products = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(fileName)).getElementsByTagName("Product");
		} catch (Exception e) {
			// null means no products; both lookups test for it, so they give an empty list and
			// null.
			products = null;
		}
	}

	public Vector ListAllProduct() {
		Vector names = new Vector();
		for (int i = 0; products != null && i < products.getLength(); i++)
			names.add(((Element) products.item(i)).getAttribute("name"));
		return names;
	}

	public String GetProductID(String productName) {
		for (int i = 0; products != null && i < products.getLength(); i++) {
			Element product = (Element) products.item(i);
			// The first product whose name matches wins; an unknown name gives null.
			if (product.getAttribute("name").equals(productName))
				return product.getAttribute("id");
		}
		return null;
	}
}
