/*
 * SAX handler that builds a SakitokuDTO. Each fareListBlock adds its attribute map to
 * yearMonthList and opens a fresh fare list keyed by yNum+mNum. Each later fareList becomes a
 * SakitokuFareDTO in the open list, with every attribute passed to the setter of the same name.
 * Text inside stAirport or enAirport sets the matching DTO field, and endDocument attaches the
 * list and map.
 */
package jp.co.norvolin.dom.sakitoku.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.sakitoku.dto.IDTO;
import jp.co.norvolin.dom.sakitoku.dto.SakitokuDTO;
import jp.co.norvolin.dom.sakitoku.dto.SakitokuFareDTO;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SakitokuDataHandler extends AbstractFareDataHandler {

	private List<Map<String, String>> yearMonthList = new ArrayList<Map<String, String>>();

	private List<SakitokuFareDTO> dtoList = new ArrayList<SakitokuFareDTO>();

	private Map<String, List<SakitokuFareDTO>> fareMap = new HashMap<String, List<SakitokuFareDTO>>();

	private SakitokuDTO dto = new SakitokuDTO();

	@Override
	public void startElement(String uri, String name, String localName, Attributes attr) {
		// The second argument is what SAX passes as the local name, and that value is matched
		// against the tag constants.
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
			dtoList = new ArrayList<SakitokuFareDTO>();
			// The key is plain string concatenation, so yNum "10" and mNum "2" give "102"; a
			// missing attribute adds "null", and a repeated key replaces the earlier list while
			// yearMonthList keeps both maps.
			fareMap.put(yNum + mNum, dtoList);
		} else if (StringUtils.equals(targetName, FARE_LIST_TAG)) {
			SakitokuFareDTO data = new SakitokuFareDTO();
			int count = attr.getLength();
			for (int i = 0; i < count; i++) {
				setField(SakitokuFareDTO.class, data, attr.getLocalName(i), attr.getValue(i));
			}
			dtoList.add(data);
		}
	}

	@Override
	public void characters(char[] ch, int offset, int length) {
		String content = new String(ch, offset, length);
		if (StringUtils.equals(targetName, ST_AIRPORT_TAG)) {
			setField(SakitokuDTO.class, dto, targetName, content);
		} else if (StringUtils.equals(targetName, EN_AIRPORT_TAG)) {
			setField(SakitokuDTO.class, dto, targetName, content);
		}
	}

	@Override
	public void endElement(String uri, String locaName, String name) {
		// Clearing the tag stops whitespace text between elements from being written into the
		// airport fields.
		targetName = "";
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		dto.setYearMonthList(yearMonthList);
		dto.setFareMap(fareMap);
	}

	@Override
	public IDTO getDTO() {
		// The year-month list and fare map are attached only in endDocument, so the result is
		// complete only after parsing ends.
		return dto;
	}
}
