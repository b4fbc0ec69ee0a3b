/*
 * Serializable holder for an Excel export's file name and its list of column descriptions; Lombok
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.calnotor.common.model.excel;

import com.shiji.core.annotation.ModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ExcelExportInfo implements Serializable {

    @ModelProperty(note = "文件名称")    private  String filename;
	@ModelProperty(note = "列信息")    private  List<ExcelExportColumnsInfo> columnsinfo;
}
