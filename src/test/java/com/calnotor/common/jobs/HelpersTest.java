/*
 * Pins the behaviour of the shared static helpers with plain JUnit and no Spring context. Each
 * test calls helpers directly and asserts on returned values, or on the code and message of a
 * thrown ServiceException. The session test puts a session on the current thread through
 * SpringContext and puts null back at the end, so later tests start without one. The nested Sheet
 * class has a getter that prefixes its value, which lets the tests tell whether a helper read
 * through the getter or through the raw field.
 */
package com.calnotor.common.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;

import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.enums.ConditionType;
import com.calnotor.common.utils.CommonUtil;
import com.calnotor.common.utils.DateFormatUtil;
import com.calnotor.common.utils.GetotValueUtils;
import com.calnotor.common.utils.IsceModelUtil;
import com.calnotor.common.utils.JacksonConversionUtil;
import com.calnotor.common.utils.ListUtils;
import com.calnotor.common.utils.MapUtil;
import com.calnotor.common.utils.QueryUtils;
import com.calnotor.common.utils.SessionUtils;
import com.calnotor.common.utils.SignUtil;
import com.calnotor.common.utils.SyncPriorityUtil;
import com.calnotor.common.utils.VehicleUtils;
import com.calnotor.ocp.common.exception.ServiceException;
import com.product.util.SpringContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.springframework.data.domain.Sort;

/** 003 helpers: their rules and error paths. */
class HelpersTest {

    @Test
    void lotDateWindow() {
        String today = DateUtil.formatDate(new Date());
        assertTrue(CommonUtil.lot01ValidCheck(today));
        // 99 years back (12 * 99 months) still passes while 101 years back fails, so the lower
        // bound lies between the two; tomorrow fails, so nothing after today is accepted.
        assertTrue(CommonUtil.lot01ValidCheck(DateUtil.formatDate(DateUtil.offsetMonth(new Date(), -12 * 99))));
        assertFalse(CommonUtil.lot01ValidCheck(DateUtil.formatDate(DateUtil.offsetDay(new Date(), 1))));
        assertFalse(CommonUtil.lot01ValidCheck(DateUtil.formatDate(DateUtil.offsetMonth(new Date(), -12 * 101))));
        // A lone "n" and a blank value are both accepted, unlike an unparsable string such as the
        // last case.
        assertTrue(CommonUtil.lot01ValidCheck("n"));
        assertTrue(CommonUtil.lot01ValidCheck(" "));
        // The two-argument form takes the pattern to parse with; a far-future date fails and a
        // past one passes.
        assertFalse(CommonUtil.lot01ValidCheck("29990101", "yyyyMMdd"));
        assertTrue(CommonUtil.lot01ValidCheck("20200501", "yyyyMMdd"));
        assertFalse(CommonUtil.lot01ValidCheck("not-a-date"));
    }

    @Test
    void commonHelpers() {
        Set<String> made = new HashSet<>();
        // 200 draws, each 12 alphanumerics; HashSet.add returns false on a repeat, so any
        // duplicate fails the test.
        for (int i = 0; i < 200; i++) {
            String s = CommonUtil.getUniqueString();
            assertTrue(s.matches("[A-Za-z0-9]{12}"));
            assertTrue(made.add(s));
        }
        assertTrue(CommonUtil.isEnvProd("PROD"));
        // A suffixed value such as prod-1 does not count as production.
        assertFalse(CommonUtil.isEnvProd("prod-1"));

        // Dash- and slash-separated input, with or without a time part, reduce to yyyyMMdd; a
        // dotted day-first form yields null rather than an exception.
        assertEquals("20241220", DateFormatUtil.toYyyyMMdd("2024-12-20 00:00:00"));
        assertEquals("20240101", DateFormatUtil.toYyyyMMdd("2024/01/01"));
        assertNull(DateFormatUtil.toYyyyMMdd("01.01.2024"));

        // A non-blank value comes back unchanged. For a blank one the default depends on the type:
        // CHAR takes the first slash-separated option (A from A/B) but gives N for AB, NUMBER
        // gives 0, and DATE gives today in yyyy-MM-dd.
        assertEquals("L1", GetotValueUtils.getDefaultLotValie("L1", "NUMBER", ""));
        assertEquals("A", GetotValueUtils.getDefaultLotValie(null, "CHAR", "A/B"));
        assertEquals("N", GetotValueUtils.getDefaultLotValie("", "CHAR", "AB"));
        assertEquals("0", GetotValueUtils.getDefaultLotValie("", "NUMBER", ""));
        assertEquals(DateUtil.formatDate(new Date()), GetotValueUtils.getDefaultLotValie("", "DATE", ""));

        // The mapping does not follow the order of its inputs (6 gives 10, 7 gives 50, 9 gives 20,
        // 11 gives 1, 12 gives 100), so each value is pinned on its own.
        assertEquals(20, SyncPriorityUtil.getPriority(9));
        assertEquals(10, SyncPriorityUtil.getPriority(6));
        assertEquals(50, SyncPriorityUtil.getPriority(7));
        assertEquals(1, SyncPriorityUtil.getPriority(11));
        assertEquals(100, SyncPriorityUtil.getPriority(12));

        // The result depends on both the first letter and the length: B with seven digits is J, B
        // with eight digits is B, C1 is C, and empty input gives an empty string.
        assertEquals("J", VehicleUtils.getType("B1234567"));
        assertEquals("B", VehicleUtils.getType("B12345678"));
        assertEquals("C", VehicleUtils.getType("C1"));
        assertEquals("", VehicleUtils.getType(""));

        SpringContext.putSession(null);
        // With no session on the thread, the enterprise id reads as "0" rather than null or an
        // exception.
        assertEquals("0", SessionUtils.getEntid());
        ServiceSession session = SessionUtils.init();
        SpringContext.putSession(session);
        // ent_id is set after the session is put on the thread, and the read that follows still
        // sees 7.
        session.setEnt_id(7);
        assertEquals("7", SessionUtils.getEntid());
        // Cleared again so this session does not carry over into other tests running on the same
        // thread.
        SpringContext.putSession(null);
    }

    /**
     * sheetid has no accessors and can only be reached as a field. creator has a getter that
     * prefixes "getter:", which marks every read that went through it.
     */
    public static class Sheet {
        private String sheetid;
        private String creator;

        public String getCreator() {
            return "getter:" + creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }
    }

    @Test
    void modelPropertiesByGetterThenField() {
        Sheet sheet = new Sheet();
        // Writes go through the setter where there is one and the field otherwise. creator reads
        // back with the getter prefix, sheetid is read from its field, and a modifier property the
        // class does not have reads as null instead of throwing.
        IsceModelUtil.setModeCreator(sheet, "tom");
        IsceModelUtil.setSheetid(sheet, "S1");
        assertEquals("getter:tom", IsceModelUtil.getModeCreator(sheet));
        assertEquals("S1", IsceModelUtil.getSheetid(sheet));
        assertNull(IsceModelUtil.getModeModifier(sheet));
    }

    @Test
    void jacksonConversions() {
        Sheet sheet = new Sheet();
        sheet.setCreator("tom");
        // Serialisation goes through the getter, so the map holds the prefixed value; sheetid is
        // absent because a private field without a getter is not visible to Jackson by default.
        assertEquals(Map.of("creator", "getter:tom"), JacksonConversionUtil.objectToMap(sheet));
        // With the flag set to true, null-valued keys are kept; the one-argument form drops them.
        Map<String, Object> withNull = JacksonConversionUtil.jsonToObjectMap("{\"a\":1,\"b\":null}", true);
        assertTrue(withNull.containsKey("b"));
        assertFalse(JacksonConversionUtil.jsonToObjectMap("{\"a\":1,\"b\":null}").containsKey("b"));
        // The round trip shows jsonToMap turning the number 1 into the string "1".
        assertEquals("{\"a\":\"1\"}", JacksonConversionUtil.mapToJson(JacksonConversionUtil.jsonToMap("{\"a\":1}")));
        // Malformed JSON surfaces as IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> JacksonConversionUtil.jsonToMap("{bad"));
        // mapToObject writes through the setter, so the raw field holds "tom" without the prefix.
        assertEquals("tom", JacksonConversionUtil.mapToObject(Map.of("creator", "tom"), Sheet.class).creator);
    }

    @Test
    void listsAndMaps() throws Exception {
        List<Sheet> copies = new ArrayList<>();
        Sheet source = new Sheet();
        source.setCreator("a");
        // The source is read through its getter and the copy is written through its setter, so
        // reading the copy back applies the prefix a second time.
        ListUtils.copyList(List.of(source), copies, Sheet.class);
        assertEquals("getter:getter:a", copies.get(0).getCreator());
        // A source that is not a collection is rejected with a ServiceException carrying a fixed
        // message.
        ServiceException notList = assertThrows(ServiceException.class, () -> ListUtils.copyList("x", new ArrayList<Sheet>(), Sheet.class));
        assertEquals("对象非集合！", notList.getMessage());
        // Items are cut into chunks of the given size, with the remainder in the last chunk: 7
        // items by 3 give sizes 3, 3 and 1.
        assertEquals(List.of(List.of(1, 2, 3), List.of(4, 5, 6), List.of(7)), ListUtils.splitList(List.of(1, 2, 3, 4, 5, 6, 7), 3));

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < 7; i++) {
            map.put("k" + i, i);
        }
        // The same chunking applies to maps, and LinkedHashMap keeps the insertion order. A chunk
        // size larger than the map gives one chunk, and 0 gives an empty list rather than an
        // error.
        List<Map<String, Integer>> chunks = MapUtil.splitByChunkSize(map, 3);
        assertEquals(List.of(3, 3, 1), chunks.stream().map(Map::size).toList());
        assertEquals(1, MapUtil.splitByChunkSize(map, 10).size());
        assertTrue(MapUtil.splitByChunkSize(map, 0).isEmpty());
    }

    @Test
    void mongoQueries() {
        // The two params become two entries under $and, in insertion order. A value containing %
        // becomes a regex on its field, while a plain value stays an equality.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("code", "%ab");
        params.put("qty", 2);
        Document and = QueryUtils.build(params).getQueryObject();
        List<?> parts = (List<?>) and.get("$and");
        assertEquals(2, parts.size());
        // like-patterns: % is any text, the pattern covers the whole value
        java.util.regex.Pattern endsWith = (java.util.regex.Pattern) ((Document) parts.get(0)).get("code");
        // %ab matches xab but not abx: the leading % allows any prefix while the end is fixed.
        assertTrue(endsWith.matcher("xab").find());
        assertFalse(endsWith.matcher("abx").find());
        // bei% works the other way round, fixed at the start and open at the end.
        java.util.regex.Pattern startsWith = (java.util.regex.Pattern) QueryUtils.build(Map.of("name", "bei%")).getQueryObject()
                .getList("$and", Document.class).get(0).get("name");
        assertTrue(startsWith.matcher("beijing").find());
        assertFalse(startsWith.matcher("nanjing").find());
        assertEquals(2, ((Document) parts.get(1)).get("qty"));
        // With ConditionType.OR the same params go under $or instead.
        assertEquals(2, ((List<?>) QueryUtils.build(params, ConditionType.OR).getQueryObject().get("$or")).size());

        // Terms are comma-separated, with or without a space after the comma; a term with no
        // direction, such as c, comes out descending.
        Sort sort = QueryUtils.buildOrderBy("a desc, b asc,c");
        assertEquals(Sort.Direction.DESC, sort.getOrderFor("a").getDirection());
        assertEquals(Sort.Direction.ASC, sort.getOrderFor("b").getDirection());
        assertEquals(Sort.Direction.DESC, sort.getOrderFor("c").getDirection());
        // Two spaces between the field and its direction make the expression invalid.
        ServiceException bad = assertThrows(ServiceException.class, () -> QueryUtils.buildOrderBy("a  desc"));
        assertTrue(bad.getMessage().startsWith("错误的表达式"));
        // A map whose only value is null counts as empty.
        assertTrue(QueryUtils.isEmpty(java.util.Collections.singletonMap("a", null)));
    }

    @Test
    void signThenVerify() {
        Map<String, String> params = new LinkedHashMap<>();
        // The keys are inserted as b then a, yet the signature matches JSON that lists them as a
        // then b.
        params.put("b", "2");
        params.put("a", "1");
        String sign = SignUtil.generateSign(params, "UTF-8");
        assertNotEquals("", sign);
        assertTrue(SignUtil.verifySignature("{\"a\":\"1\",\"b\":\"2\",\"sign\":\"" + sign + "\"}", "UTF-8", true));
        // Changing one value while keeping the same sign fails verification.
        assertFalse(SignUtil.verifySignature("{\"a\":\"1\",\"b\":\"3\",\"sign\":\"" + sign + "\"}", "UTF-8", true));
        // With the flag true, a body without a sign field fails; with false, an empty object
        // passes.
        assertFalse(SignUtil.verifySignature("{\"a\":\"1\"}", "UTF-8", true));
        assertTrue(SignUtil.verifySignature("{}", "UTF-8", false));
    }
}
