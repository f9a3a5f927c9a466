/*
 * SAX handler that builds a TokubinDTO from fare XML. A fareListBlock stores its attributes in
 * yearMonthList and starts a new TokubinFareDTO list, filed in fareList under yNum followed by
 * mNum. Each fareList element adds one TokubinFareDTO whose fields are set by reflection from its
 * attributes. stAirport and enAirport text goes to the DTO, and endDocument attaches the list and
 * map.
 */
package jp.co.norvolin.dom.sakitoku.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.sakitoku.dto.IDTO;
import jp.co.norvolin.dom.sakitoku.dto.TokubinDTO;
import jp.co.norvolin.dom.sakitoku.dto.TokubinFareDTO;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TokubinDataHandler extends AbstractFareDataHandler {

	private List<Map<String, String>> yearMonthList = new ArrayList<Map<String, String>>();

	private List<TokubinFareDTO> dtoList = new ArrayList<TokubinFareDTO>();

	/**
	 * Despite its name, this is a map from the yNum+mNum key to that block's fare list.
	 */
	private Map<String, List<TokubinFareDTO>> fareList = new HashMap<String, List<TokubinFareDTO>>();

	private TokubinDTO dto = new TokubinDTO();

	@Override
	public void startElement(String uri, String name, String localName, Attributes attr) {
		targetName = name;
		if (StringUtils.equals(targetName, FARE_LIST_BLOCK_TAG)) {
			int count = attr.getLength();
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < count; i++) {
				map.put(attr.getLocalName(i), attr.getValue(i));
			}
			yearMonthList.add(map);
			String yNum = map.get(ATT_Y_NUM);
			String mNum = map.get(ATT_M_NUM);
			dtoList = new ArrayList<TokubinFareDTO>();
			// A missing yNum or mNum adds "null" to the key, and a repeated key replaces the
			// earlier list.
			fareList.put(yNum + mNum, dtoList);
		} else if (StringUtils.equals(targetName, FARE_LIST_TAG)) {
			TokubinFareDTO data = new TokubinFareDTO();
			int count = attr.getLength();
			for (int i = 0; i < count; i++) {
				setField(TokubinFareDTO.class, data, attr.getLocalName(i), attr.getValue(i));
			}
			// fareList elements seen before any fareListBlock go to the initial list, which is
			// never put in the map.
			dtoList.add(data);
		}
	}

	@Override
	public void characters(char[] ch, int offset, int length) {
		String content = new String(ch, offset, length);
		if (StringUtils.equals(targetName, ST_AIRPORT_TAG)) {
			setField(TokubinDTO.class, dto, targetName, content);
		} else if (StringUtils.equals(targetName, EN_AIRPORT_TAG)) {
			setField(TokubinDTO.class, dto, targetName, content);
		}
	}

	@Override
	public void endElement(String uri, String locaName, String name) {
		// Resetting the tag keeps text that follows a closing tag from being treated as airport
		// content.
		targetName = "";
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		dto.setYearMonthList(yearMonthList);
		// getDTO has the year-month list and fare map only after this runs at the end of the
		// document.
		dto.setFareMap(fareList);
	}

	@Override
	public IDTO getDTO() {
		return dto;
	}
}
