/*
 * Maps DoorModel to the `DoorModel` SQLite table for DBFlow. It supplies the create, insert,
 * update and delete SQL, binds model fields to placeholders in matching positions, and reads rows
 * back from a cursor. Static Property constants name each column for typed queries, and
 * getProperty resolves a column name to one of them. The id column auto-increments: inserts omit
 * it, updateAutoIncrement stores the assigned value in the model, and exists, update and delete
 * key on it.
 */
package com.welvalio.door.db.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DoorModelTable extends ModelAdapter<DoorModel> {
  /**
   * 小区表id
   */
  public static final Property<String> communityId = new Property<String>(DoorModel.class, "communityId");

  /**
   * 门禁模组设备id
   */
  public static final Property<String> doorDeviceId = new Property<String>(DoorModel.class, "doorDeviceId");

  /**
   * 门号id
   */
  public static final Property<String> doorId = new Property<String>(DoorModel.class, "doorId");

  /**
   * 门号名称
   */
  public static final Property<String> doorName = new Property<String>(DoorModel.class, "doorName");

  /**
   * 根据门号id查询的所有节点全名
   */
  public static final Property<String> fullNodeName = new Property<String>(DoorModel.class, "fullNodeName");

  /**
   * 主键
   */
  public static final Property<Integer> id = new Property<Integer>(DoorModel.class, "id");

  /**
   * 租赁有效期
   */
  public static final Property<String> leaseEndTime = new Property<String>(DoorModel.class, "leaseEndTime");

  /**
   * 权重（常用优先级）
   */
  public static final Property<Long> weight = new Property<Long>(DoorModel.class, "weight");

  /**
   * Listed in the same column order as the creation query. getAllColumnProperties hands out this
   * same static array, so a change made by one caller would be seen by every later caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{communityId,doorDeviceId,doorId,doorName,fullNodeName,id,leaseEndTime,weight};

  public DoorModelTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DoorModel> getModelClass() {
    return DoorModel.class;
  }

  @Override
  public final String getTableName() {
    return "`DoorModel`";
  }

  @Override
  public final DoorModel newInstance() {
    return new DoorModel();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Property getProperty(String columnName) {
    // Quoting first lets both doorId and `doorId` match the backticked cases; an unknown name
    // throws IllegalArgumentException instead of returning null.
    String name = QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case "`communityId`": {
        return communityId;
      }
      case "`doorDeviceId`": {
        return doorDeviceId;
      }
      case "`doorId`": {
        return doorId;
      }
      case "`doorName`": {
        return doorName;
      }
      case "`fullNodeName`": {
        return fullNodeName;
      }
      case "`id`": {
        return id;
      }
      case "`leaseEndTime`": {
        return leaseEndTime;
      }
      case "`weight`": {
        return weight;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(DoorModel model, Number id) {
    // The model's id field is an int, so the database's Number is narrowed with intValue.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(DoorModel model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike the names inside the SQL strings; it must stay equal to the id column in
    // the creation query.
    return "id";
  }

  @Override
  public final ModelSaver<DoorModel> createSingleModelSaver() {
    // Matches the autoincrement id column; updateAutoIncrement above is where an assigned id
    // reaches the model.
    return new AutoIncrementModelSaver<DoorModel>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DoorModel model) {
    // The id is left out so SQLite assigns it on insert; keys are backticked to match the quoted
    // column names.
    values.put("`communityId`", model.getCommunityId());
    values.put("`doorDeviceId`", model.getDoorDeviceId());
    values.put("`doorId`", model.getDoorId());
    values.put("`doorName`", model.getDoorName());
    values.put("`fullNodeName`", model.getFullNodeName());
    values.put("`leaseEndTime`", model.getLeaseEndTime());
    values.put("`weight`", model.getWeight());
  }

  @Override
  public final void bindToContentValues(ContentValues values, DoorModel model) {
    // Puts the id in as well, for writes that must keep an existing key; the other seven values
    // come from bindToInsertValues.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DoorModel model, int start) {
    // Positions 1+start to 7+start follow the column order of getInsertStatementQuery. With start
    // 0 they fill its seven placeholders; with start 1, from bindToStatement, position 1 is left
    // free for the id. Null strings are bound as SQL NULL.
    statement.bindStringOrNull(1 + start, model.getCommunityId());
    statement.bindStringOrNull(2 + start, model.getDoorDeviceId());
    statement.bindStringOrNull(3 + start, model.getDoorId());
    statement.bindStringOrNull(4 + start, model.getDoorName());
    statement.bindStringOrNull(5 + start, model.getFullNodeName());
    statement.bindStringOrNull(6 + start, model.getLeaseEndTime());
    statement.bindLong(7 + start, model.getWeight());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DoorModel model) {
    // The id takes position 1 and the other seven shift up by one through the start offset.
    statement.bindLong(1 , model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DoorModel model) {
    // Positions follow the SET list of getUpdateStatementQuery, where id sits sixth, between
    // fullNodeName and leaseEndTime. Position 9 is the WHERE id, so the row is matched and its id
    // rewritten with the same value.
    statement.bindStringOrNull(1, model.getCommunityId());
    statement.bindStringOrNull(2, model.getDoorDeviceId());
    statement.bindStringOrNull(3, model.getDoorId());
    statement.bindStringOrNull(4, model.getDoorName());
    statement.bindStringOrNull(5, model.getFullNodeName());
    statement.bindLong(6, model.getId());
    statement.bindStringOrNull(7, model.getLeaseEndTime());
    statement.bindLong(8, model.getWeight());
    statement.bindLong(9, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DoorModel model) {
    // The single placeholder is the WHERE id of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `DoorModel`(`communityId`,`doorDeviceId`,`doorId`,`doorName`,`fullNodeName`,`leaseEndTime`,`weight`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eight placeholders, id first as bindToStatement binds it; positions decide which value
    // lands where.
    return "INSERT INTO `DoorModel`(`id`,`communityId`,`doorDeviceId`,`doorId`,`doorName`,`fullNodeName`,`leaseEndTime`,`weight`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DoorModel` SET `communityId`=?,`doorDeviceId`=?,`doorId`=?,`doorName`=?,`fullNodeName`=?,`id`=?,`leaseEndTime`=?,`weight`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DoorModel` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Because of IF NOT EXISTS, this query never alters a table that already exists, so columns
    // added here do not reach an existing table through it.
    return "CREATE TABLE IF NOT EXISTS `DoorModel`(`communityId` TEXT, `doorDeviceId` TEXT, `doorId` TEXT, `doorName` TEXT, `fullNodeName` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `leaseEndTime` TEXT, `weight` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DoorModel model) {
    // Columns are looked up by unquoted name; a NULL or missing column gives the default, which is
    // null for text and 0 for id and weight.
    model.setCommunityId(cursor.getStringOrDefault("communityId"));
    model.setDoorDeviceId(cursor.getStringOrDefault("doorDeviceId"));
    model.setDoorId(cursor.getStringOrDefault("doorId"));
    model.setDoorName(cursor.getStringOrDefault("doorName"));
    model.setFullNodeName(cursor.getStringOrDefault("fullNodeName"));
    model.setId(cursor.getIntOrDefault("id"));
    model.setLeaseEndTime(cursor.getStringOrDefault("leaseEndTime"));
    model.setWeight(cursor.getLongOrDefault("weight"));
  }

  @Override
  public final boolean exists(DoorModel model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model was never saved, so the count query is skipped. Otherwise
    // the result depends on a row with that id, e.g. id 5 counts rows where `id`=5 and is true if
    // any are found.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(DoorModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DoorModel model) {
    // The id alone is the key, so this one condition is the whole WHERE clause that exists uses.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }
}
